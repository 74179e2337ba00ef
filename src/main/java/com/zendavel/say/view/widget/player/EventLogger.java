package com.zendavel.say.view.widget.player;

import android.os.SystemClock;

import com.zendavel.say.utils.LogUtil;

/**
 * Logs a player's events with the time since the session started.
 */
public class EventLogger implements DemoPlayer.Listener, DemoPlayer.InfoListener, DemoPlayer.InternalErrorListener {

    private static final String TAG = "EventLogger";

    private long sessionStartTimeMs;

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        LogUtil.d(TAG, "start [0]");
    }

    public void endSession() {
        LogUtil.d(TAG, "end [" + getSessionTime() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        LogUtil.d(TAG, "state [" + getSessionTime() + ", " + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onError(Exception e) {
        LogUtil.e(TAG, "playerFailed [" + getSessionTime() + "] " + e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        LogUtil.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", "
                + pixelWidthHeightRatio + "]");
    }

    @Override
    public void onBufferingUpdate(int percent) {
        LogUtil.d(TAG, "buffering [" + getSessionTime() + ", " + percent + "%]");
    }

    @Override
    public void onRendererInitializationError(Exception e) {
        LogUtil.e(TAG, "rendererInitError [" + getSessionTime() + "] " + e);
    }

    private String getSessionTime() {
        return String.format("%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
    }
}
