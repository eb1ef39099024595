/*
 * A single static method with no state, and a new Cipher for every call.
 */
package com.tik4.app.ixsatia.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES under the key that the server shares, as Base64 text for a form field. */
public class Encryptor {
    private static final byte[] KEY = "ixsatia-shared-k".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // PKCS5 pads to whole 16-byte blocks: "secret" (6 bytes) gives 16 bytes, which is 24
            // Base64 characters; exactly 16 bytes of text gets a full extra block, 32 bytes, 44
            // characters.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any failure, including a null text, comes out as an unchecked IllegalStateException
            // wrapping the cause.
            throw new IllegalStateException(e);
        }
    }
}
