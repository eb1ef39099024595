/*
 * Keeps a static reference to itself from onCreate, so code without a Context can reach the server
 * address and the queue through getInstance.
 */
package com.tik4.app.ixsatia.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ir.hedayatie.sr.android.R;

/** The Application: the server's address and the one Volley queue. */
public class General extends Application {
    private static General instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static General getInstance() {
        // Null until Application.onCreate has run.
        return instance;
    }

    public String getBaseUrl() {
        return getString(R.string.base_url);
    }

    public void addToRequestQueue(Request<?> request) {
        // Made on first use and then kept, so every request shares one queue and its worker
        // threads for the life of the app.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }
}
