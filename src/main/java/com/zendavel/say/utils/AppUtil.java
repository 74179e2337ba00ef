/*
 * Static helpers that ask the platform about the device and the installed app. The version name
 * and code share getPackageInfo, which looks up the application's own package. A failed lookup
 * yields null, and the getters then return an empty name or a code of 0.
 */
package com.zendavel.say.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.zendavel.say.core.SayApplacation;

public class AppUtil {

    private AppUtil() {
    }

    public static boolean hasFrontFacingCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first front-facing camera; with no cameras the loop never runs and the
        // result is false.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * The versionName of the app.
     */
    public static String getVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static int getStatusBarHeight(Context context) {
        // The height is a system dimension found by name; an id of 0 means it was not found, and
        // the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static PackageInfo getPackageInfo() {
        SayApplacation app = SayApplacation.get();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
