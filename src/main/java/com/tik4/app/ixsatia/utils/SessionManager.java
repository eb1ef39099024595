/*
 * Wraps the "session" preferences file in one shared instance; the setters each write a single key
 * in the background, and getMainColor reads with a default.
 */
package com.tik4.app.ixsatia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in user and the app's main colour, kept in SharedPreferences. */
public class SessionManager {
    private static SessionManager instance;
    private final SharedPreferences preferences;

    private SessionManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SessionManager getInstance(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        // Rebuilt only when the context hands back a different preferences object from the one
        // held, so the instance never writes to a stale one.
        if (instance == null || instance.preferences != preferences)
            instance = new SessionManager(preferences);
        return instance;
    }

    public void setPhone(String phone) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value in memory.
        preferences.edit().putString("phone", phone).apply();
    }

    public void setUserId(String userId) {
        preferences.edit().putString("userId", userId).apply();
    }

    public void setEmail(String email) {
        preferences.edit().putString("email", email).apply();
    }

    public String getMainColor() {
        // This default is returned when no colour has been stored.
        return preferences.getString("mainColor", "3F51B5");
    }
}
