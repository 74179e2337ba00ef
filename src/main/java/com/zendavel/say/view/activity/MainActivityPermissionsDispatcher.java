/*
 * Runs the runtime permission flow for the camera, audio and storage set on behalf of MainActivity
 * and calls its annotated methods for each outcome. showCameraAudioWithCheck proceeds at once,
 * shows a rationale, or asks the system under request code 1. onRequestPermissionsResult then
 * picks recording, denial or the never-ask dialog. The rationale path hands the activity a request
 * object it can proceed or cancel later.
 */
package com.zendavel.say.view.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {

    /**
     * This is the only code handled; the result switch ignores all others.
     */
    private static final int REQUEST_SHOWCAMERAAUDIO = 1;

    private static final String[] PERMISSION_SHOWCAMERAAUDIO = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};


    private MainActivityPermissionsDispatcher() {
    }

    static void showCameraAudioWithCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERAAUDIO)) {
            target.showCameraAudio();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERAAUDIO)) {
                target.showRationaleForCameraAudio(new ShowCameraAudioPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERAAUDIO, REQUEST_SHOWCAMERAAUDIO);
            }
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERAAUDIO:
                // For apps targeting below API 23 the current permission state is checked instead
                // of the grant array.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERAAUDIO)) {
                    target.onCameraAudioDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCameraAudio();
                } else {
                    // A denial with no rationale to show is taken as the never-ask-again state.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERAAUDIO)) {
                        target.showNeverAskForCamera();
                    } else {
                        target.onCameraAudioDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class ShowCameraAudioPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so an open dialog does not keep a finished activity alive; both methods do
         * nothing once it has been collected.
         */
        private final WeakReference<MainActivity> weakTarget;

        private ShowCameraAudioPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERAAUDIO, REQUEST_SHOWCAMERAAUDIO);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.onCameraAudioDenied();
        }
    }
}
