// Stand-in for TakePhoto 4.0.1's PermissionManager: asks for the camera and storage permissions a pick needs.
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PermissionManager {

    public static final int REQUEST_CODE_PERMISSION = 2000;

    public enum TPermissionType {
        /**
         * The library's enum also has ONLY_CAMERA_DENIED and ONLY_STORAGE_DENIED for when just one
         * permission is refused, but this stub reports any refusal as DENIED.
         */
        GRANTED, DENIED, WAIT, NOT_NEED
    }

    /**
     * The gallery needs storage, the camera also the camera; other calls need nothing. Missing
     * permissions are requested and the call waits (WAIT).
     */
    public static TPermissionType checkPermission(Activity activity, Method method) {
        String[] permissions;
        if ("onPickFromCapture".equals(method.getName())) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if ("onPickFromGallery".equals(method.getName())) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            return TPermissionType.NOT_NEED;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSION);
                return TPermissionType.WAIT;
            }
        }
        return TPermissionType.GRANTED;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return TPermissionType.NOT_NEED;
        }
        if (grantResults.length == 0) {
            return TPermissionType.DENIED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /**
     * GRANTED runs the waiting call again; DENIED tells the user and reports takeFail.
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.GRANTED && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (IllegalAccessException | InvocationTargetException e) {
                listener.takeFail(TResult.of(TImage.of(null)), e.toString());
            }
        } else if (type == TPermissionType.DENIED) {
            String msg = "Camera or storage permission denied";
            Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            listener.takeFail(TResult.of(TImage.of(null)), msg);
        }
    }
}
