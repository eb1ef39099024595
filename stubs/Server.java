/*
 * Stand-in for the app's server on 127.0.0.1, run from the project's root: java stubs/Server.java 8765
 * It keeps registered users in memory and serves stubs/categories.json.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {
    static final Map<String, String> phones = new HashMap<>(); // by email

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                form.put(URLDecoder.decode(field[0], UTF_8), URLDecoder.decode(field[field.length - 1], UTF_8));
            }
            byte[] body;
            try {
                body = answer(form).getBytes(UTF_8);
            } catch (Exception e) {
                body = refusal("Bad request").getBytes(UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("listening on " + args[0]);
    }

    static synchronized String answer(Map<String, String> form) throws Exception {
        if ("getCategories".equals(form.get("action")))
            return Files.readString(Path.of("stubs", "categories.json"));
        String email = decrypt(form.get("email")), phone = decrypt(form.get("phone"));
        decrypt(form.get("password"));
        if (phones.containsKey(email))
            return refusal("This email is already registered");
        if (phones.containsValue(phone))
            return refusal("This phone is already registered");
        phones.put(email, phone);
        return "{\"state\":\"true\",\"userId\":\"" + phones.size() + "\"}";
    }

    static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("ixsatia-shared-k".getBytes(UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), UTF_8);
    }

    static String refusal(String message) {
        return "{\"state\":\"false\",\"msg\":\"" + message + "\"}";
    }
}
