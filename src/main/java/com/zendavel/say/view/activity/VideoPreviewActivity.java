/*
 * Plays the recorded file named in the PublishVideoParams extra through a DemoPlayer on a
 * SurfaceView, framed by AspectFillFrameLayout. The player is prepared in onCreate, plays only
 * while the screen is resumed, gets its surface from the SurfaceHolder callbacks and is released
 * in onDestroy. Re-record returns a result to the caller and closes the screen, and publish opens
 * VideoPublishDialogFragment over the video.
 */
package com.zendavel.say.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.zendavel.say.R;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.view.fragment.VideoPublishDialogFragment;
import com.zendavel.say.view.model.PublishVideoParams;
import com.zendavel.say.view.widget.player.AspectFillFrameLayout;
import com.zendavel.say.view.widget.player.DemoPlayer;
import com.zendavel.say.view.widget.player.ExtractorRendererBuilder;
import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 录制完成后的预览：循环播放刚录的视频，可重录或发布
 */
public class VideoPreviewActivity extends BaseActivity implements SurfaceHolder.Callback, DemoPlayer.Listener {
    private static final String TAG = "VideoPreviewActivity";

    public static final String INTENT_EXTRA_PARAM_PARAMS = "param_params";

    /**
     * Read from the intent once; both the video path and the publish dialog come from it.
     */
    private PublishVideoParams mParams;
    private AspectFillFrameLayout videoFrame;
    private DemoPlayer player;
    private PlayerControl playerControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        mParams = (PublishVideoParams) getIntent().getSerializableExtra(INTENT_EXTRA_PARAM_PARAMS);
        videoFrame = (AspectFillFrameLayout) findViewById(R.id.video_frame);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);

        // The preview plays a local file, so the URI is built from its path.
        Uri uri = Uri.fromFile(new File(mParams.getVideoPath()));
        // ExtractorRendererBuilder builds the renderers from the file, with a user agent string
        // built for this app.
        player = new DemoPlayer(new ExtractorRendererBuilder(this, Util.getUserAgent(this, "ExoPlayerDemo"), uri));
        player.addListener(this);
        // prepare only begins loading; frames need the surface given in surfaceCreated, and
        // playback starts once onResume sets playWhenReady.
        player.prepare();
        playerControl = player.getPlayerControl();

        // A result with data tells the recorder to get ready for a new take.
        RxView.clicks(findViewById(R.id.tv_rerecord))
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
        // -1: the answer is not made from another answer. The dialog pauses the video while it is
        // up, so it gets the player control before it shows.
        RxView.clicks(findViewById(R.id.tv_publish))
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        VideoPublishDialogFragment dialogFragment = VideoPublishDialogFragment.newInstance(mParams, -1);
                        dialogFragment.setPlayerControl(playerControl);
                        dialogFragment.show(getFragmentManager(), VideoPublishDialogFragment.class.getName());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback follows whether the screen is in front: it resumes here and pauses in onPause
        // at the same position.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player built in onCreate is freed here, together with the activity.
        player.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // blockingClearSurface waits until the player has let go of the surface before the holder
        // destroys it.
        player.blockingClearSurface();
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // The take plays in a loop.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            // Seeks to 1 ms rather than to 0; since playWhenReady is still true, playback starts
            // again from there.
            playerControl.seekTo(1);
        }
    }

    @Override
    public void onError(Exception e) {
        LogUtil.e(TAG, "play failed: " + e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The frame gets the display aspect ratio: 640 by 480 with square pixels gives 640 × 1.0 /
        // 480 ≈ 1.33, and a height of 0 gives 1 instead of a division by zero.
        videoFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }
}
