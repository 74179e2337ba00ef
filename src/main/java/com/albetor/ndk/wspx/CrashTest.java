/*
 * Loads the native "crash" library once at class load, logging any failure, and declares native
 * doCrash.
 */
package com.albetor.ndk.wspx;

import android.util.Log;

public class CrashTest {

    static {
        try {
            System.loadLibrary("crash");
        } catch (Throwable e) {
            Log.e("CrashTest", "loadLibrary fail", e);
        }
    }

    public native int doCrash();
}
