/*
 * Thin wrappers over android.util.Log that check the public DEBUG flag before each call; d(msg)
 * uses the shared "Say" tag.
 */
package com.zendavel.say.utils;

import android.util.Log;

/**
 * Log output, written only while DEBUG is on.
 */
public class LogUtil {

    public static boolean DEBUG = true;
    private static final String TAG = "Say";

    private LogUtil() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" rather than passing null on to
        // Log.
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }
}
