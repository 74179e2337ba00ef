/*
 * Routes the activity's camera, audio and storage permission flow to its annotated callbacks,
 * treating the three permissions as one set. showCameraAudioWithCheck either runs showCameraAudio
 * at once, shows the rationale with a pending request, or asks the system. The system's answer
 * comes back through onRequestPermissionsResult, which the activity must forward, and it is
 * matched by request code 0.
 */
package com.zendavel.say.view.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Wrapper class to handle permissions requests.
 */
final class HotTopicActivityPermissionsDispatcher {
    /**
     * Request code passed to the system and echoed back; onRequestPermissionsResult acts only on
     * this value and ignores others.
     */
    private static final int REQUEST_SHOWCAMERAAUDIO = 0;

    private static final String[] PERMISSION_SHOWCAMERAAUDIO = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private HotTopicActivityPermissionsDispatcher() {
    }

    /**
     * If all three permissions are granted, the action runs now. If the system suggests a
     * rationale, the activity gets a request object to proceed or cancel from its dialog;
     * otherwise the system prompt is shown directly.
     */
    static void showCameraAudioWithCheck(HotTopicActivity target) {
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

    static void onRequestPermissionsResult(HotTopicActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERAAUDIO:
                // Below target SDK 23 the current permission state is checked instead of the grant
                // results; missing any permission counts as a denial.
                if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERAAUDIO))) {
                    target.onCameraAudioDenied();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.showCameraAudio();
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERAAUDIO)) {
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

    /**
     * Holds the activity weakly, so a pending dialog request does not keep it alive; once the
     * activity is gone, proceed and cancel do nothing.
     */
    private static final class ShowCameraAudioPermissionRequest implements PermissionRequest {
        private final WeakReference<HotTopicActivity> weakTarget;

        private ShowCameraAudioPermissionRequest(HotTopicActivity target) {
            this.weakTarget = new WeakReference<HotTopicActivity>(target);
        }

        @Override
        public void proceed() {
            HotTopicActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERAAUDIO, REQUEST_SHOWCAMERAAUDIO);
        }

        @Override
        public void cancel() {
            HotTopicActivity target = weakTarget.get();
            if (target == null) return;
            target.onCameraAudioDenied();
        }
    }
}
