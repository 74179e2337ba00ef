/*
 * Runs PostDetailActivity.showCameraAudio only once the camera, record-audio and
 * write-external-storage permissions are held. showCameraAudioWithCheck runs it at once if all
 * three are granted, and otherwise shows the activity's rationale or asks the system. The activity
 * must pass its permission results to onRequestPermissionsResult, which routes the answer to
 * request code 2 to showCameraAudio, showNeverAskForCamera or onCameraAudioDenied.
 */
package com.zendavel.say.view.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Helper class to handle permissions by "Dispatching".
 */
final class PostDetailActivityPermissionsDispatcher {
    /**
     * Both the request and the result switch use this code; results carrying any other code are
     * ignored.
     */
    private static final int REQUEST_SHOWCAMERAAUDIO = 2;

    private static final String[] PERMISSION_SHOWCAMERAAUDIO = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PostDetailActivityPermissionsDispatcher() {
    }

    static void showCameraAudioWithCheck(PostDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERAAUDIO)) {
            target.showCameraAudio();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERAAUDIO)) {
            // The activity gets a request object whose proceed or cancel decides whether the
            // system is asked after the rationale.
            target.showRationaleForCameraAudio(new ShowCameraAudioPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERAAUDIO, REQUEST_SHOWCAMERAAUDIO);
        }
    }

    static void onRequestPermissionsResult(PostDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERAAUDIO:
                // For apps targeting below 23, the outcome comes from a fresh hasSelfPermissions
                // check instead of grantResults, and a missing permission counts as a denial.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERAAUDIO)) {
                    target.onCameraAudioDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCameraAudio();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERAAUDIO)) {
                    target.showNeverAskForCamera();
                } else {
                    target.onCameraAudioDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class ShowCameraAudioPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so that a pending rationale does not keep the activity alive; once it has
         * been collected, proceed and cancel do nothing.
         */
        private final WeakReference<PostDetailActivity> weakTarget;

        private ShowCameraAudioPermissionRequest(PostDetailActivity target) {
            this.weakTarget = new WeakReference<PostDetailActivity>(target);
        }

        @Override
        public void proceed() {
            PostDetailActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERAAUDIO, REQUEST_SHOWCAMERAAUDIO);
        }

        @Override
        public void cancel() {
            PostDetailActivity target = weakTarget.get();
            if (target == null) return;
            target.onCameraAudioDenied();
        }
    }
}
