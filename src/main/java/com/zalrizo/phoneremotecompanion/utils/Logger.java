package com.zalrizo.phoneremotecompanion.utils;

import android.util.Log;

/**
 * The app's log: each call goes to android.util.Log with the given tag.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
