package com.zendavel.say;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: Fresco's native loader has no native library dir under Robolectric. */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    public static boolean loadLibrary(String shortName) {
        return true;
    }
}
