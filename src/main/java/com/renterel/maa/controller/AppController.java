/*
 * Keeps a static reference to itself once created and hands out small helper objects bound to it.
 * One sends form POSTs through a request queue owned by the application; the other shows long
 * toasts and writes logs.
 */
package com.renterel.maa.controller;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: one Volley request queue for the app, and toasts and logs from anywhere.
 */
public class AppController extends Application {
    /**
     * Set in onCreate; null until the application object has been created.
     */
    private static AppController appController;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        appController = this;
    }

    public static AppController getAppController() {
        return appController;
    }

    /**
     * Makes a new helper on each call, but all of them share requestQueue.
     */
    public NetworkController getAppNetworkController() {
        return new NetworkController();
    }

    public InAppNotifier getInAppNotifier() {
        return new InAppNotifier();
    }

    public class NetworkController {
        /**
         * POSTs the params as form fields to url; the answer comes to the listener on the main
         * thread.
         */
        public void makeRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, final HashMap<String, String> params) {
            // The queue is made on the first request and reused after that.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(AppController.this);
            }
            requestQueue.add(new StringRequest(Request.Method.POST, url, listener, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    // The map given to makeRequest is sent as the form body.
                    return params;
                }
            });
        }
    }

    public class InAppNotifier {
        public void showToast(String message) {
            Toast.makeText(AppController.this, message, Toast.LENGTH_LONG).show();
        }

        public void log(String tag, String message) {
            // Every message is logged at error level.
            Log.e(tag, message);
        }
    }
}
