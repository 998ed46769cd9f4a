// A small stand-in for the Logger class of the orhanobut logger library (com.orhanobut.logger),
// written from its callers in com.ralrotra, which call it as b.a(String) and b.c(String): both
// write the message to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public class b {

    private static final String TAG = "Logger";

    /**
     * Logs a message.
     */
    public static void a(String message) {
        Log.d(TAG, message);
    }

    /**
     * Logs a JSON text.
     */
    public static void c(String json) {
        Log.d(TAG, json);
    }
}
