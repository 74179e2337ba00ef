// Stand-in for LeanCloud's AVInstallation: this device's installation, saved in SharedPreferences.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AVInstallation {
    private static AVInstallation current;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
            current.values.putAll(saved());
        }
        return current;
    }

    public static AVQuery<AVInstallation> getQuery() {
        return new AVQuery<AVInstallation>();
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /**
     * Writes each value's string form to local SharedPreferences and always hands the callback
     * null on the main thread, unlike LeanCloud, which saves the installation to its server and
     * can report an AVException.
     */
    public void saveInBackground(final SaveCallback callback) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.done(null);
                }
            });
        }
    }

    /** The saved installation of this device, each value in its string form. */
    static Map<String, ?> saved() {
        return prefs().getAll();
    }

    private static SharedPreferences prefs() {
        return AVOSCloud.applicationContext.getSharedPreferences("avoscloud_installation", Context.MODE_PRIVATE);
    }
}
