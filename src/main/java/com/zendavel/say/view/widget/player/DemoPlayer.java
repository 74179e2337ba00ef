/*
 * Drives a MediaPlayer through the ExoPlayer state machine. prepare resets it, enters PREPARING
 * and asks the RendererBuilder for a source; onRenderers opens that source asynchronously, and
 * onPrepared applies any stored seek, starts if playWhenReady is set and enters READY. MediaPlayer
 * callbacks later move the state to ENDED or IDLE. Each state change or playWhenReady change
 * reaches the listeners through notifyState. The stored surface, backgrounded flag,
 * pendingPosition and playWhenReady are the shared state that these asynchronous steps read when
 * they arrive.
 */
package com.zendavel.say.view.widget.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.PlayerControl;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one video with android.media.MediaPlayer and reports it in the ExoPlayer states: IDLE
 * until prepare, PREPARING while the source opens, READY once it can play and ENDED at the end.
 * The renderer builder hands over the source.
 */
public class DemoPlayer implements ExoPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Builds the source of a player: buildRenderers ends in onRenderers or onRenderersError.
     */
    public interface RendererBuilder {
        void buildRenderers(DemoPlayer player);

        void cancel();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface InfoListener {
        void onBufferingUpdate(int percent);
    }

    public interface InternalErrorListener {
        void onRendererInitializationError(Exception e);
    }

    private final RendererBuilder rendererBuilder;
    private final MediaPlayer mediaPlayer;
    private final PlayerControl playerControl;
    /**
     * Copy-on-write lets a listener be added while an event is being sent without breaking that
     * loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private InfoListener infoListener;
    private InternalErrorListener internalErrorListener;

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean backgrounded;
    private Surface surface;
    /**
     * Where to start once prepared; a seek before then is kept here.
     */
    private long pendingPosition;
    private int bufferedPercentage;

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        playerControl = new PlayerControl(this);
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    public void prepare() {
        // reset returns the MediaPlayer to its idle state so onRenderers can set a new data
        // source. PREPARING is set before the builder runs, so an error it reports at once still
        // leaves IDLE as the last state.
        mediaPlayer.reset();
        setState(STATE_PREPARING);
        rendererBuilder.buildRenderers(this);
    }

    /**
     * Called by the renderer builder with the source to play.
     */
    void onRenderers(Context context, Uri uri, Map<String, String> headers) {
        try {
            mediaPlayer.setDataSource(context, uri, headers);
            // While backgrounded no surface is attached; setBackgrounded(false) attaches it later.
            mediaPlayer.setSurface(backgrounded ? null : surface);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onRenderersError(e);
        }
    }

    void onRenderersError(Exception e) {
        if (internalErrorListener != null) {
            internalErrorListener.onRendererInitializationError(e);
        }
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        // IDLE comes after the error callbacks, and setState notifies only if the state actually
        // changes.
        setState(STATE_IDLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A stored seek of 0 is skipped because playback starts there anyway; positions are cast
        // to int milliseconds for MediaPlayer.
        if (pendingPosition > 0) {
            mediaPlayer.seekTo((int) pendingPosition);
        }
        if (playWhenReady) {
            mediaPlayer.start();
        }
        setState(STATE_READY);
        for (Listener listener : listeners) {
            // MediaPlayer reports no rotation or pixel aspect, so 0 degrees and square pixels are
            // passed.
            listener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight(), 0, 1f);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing the stored seek makes a later prepare start from 0 unless seekTo is called
        // again.
        pendingPosition = 0;
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(STATE_IDLE);
        Exception e = new ExoPlaybackException(new IOException("MediaPlayer error " + what + ", " + extra));
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercentage = percent;
        if (infoListener != null) {
            infoListener.onBufferingUpdate(percent);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        // A backgrounded player only stores the surface until it comes back.
        if (!backgrounded) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void blockingClearSurface() {
        // Clearing the field as well keeps setBackgrounded(false) from attaching the old surface
        // again.
        surface = null;
        mediaPlayer.setSurface(null);
    }

    /**
     * A backgrounded player keeps its source and position but draws no video.
     */
    public void setBackgrounded(boolean backgrounded) {
        if (this.backgrounded != backgrounded) {
            this.backgrounded = backgrounded;
            mediaPlayer.setSurface(backgrounded ? null : surface);
        }
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        // Outside READY only the flag changes, and onPrepared or a seek from ENDED reads it later.
        // Listeners hear the new flag even when the state stays the same.
        if (playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * A seek at the end plays again from the new position.
     */
    @Override
    public void seekTo(long positionMs) {
        // Before preparation the position is only stored: seekTo(5000) during PREPARING makes
        // onPrepared seek to 5000 ms.
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            mediaPlayer.seekTo((int) positionMs);
            // From ENDED the player returns to READY, and restarts only if playWhenReady is set.
            if (playbackState == STATE_ENDED) {
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                setState(STATE_READY);
            }
        } else {
            pendingPosition = positionMs;
        }
    }

    @Override
    public long getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : UNKNOWN_TIME;
    }

    @Override
    public long getCurrentPosition() {
        // Before READY this reports the stored seek position, or 0 if none is stored.
        return isPrepared() ? mediaPlayer.getCurrentPosition() : pendingPosition;
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void release() {
        // The builder's work is cancelled first. A released MediaPlayer cannot be used again, so
        // this player is finished after this call.
        rendererBuilder.cancel();
        surface = null;
        mediaPlayer.release();
        setState(STATE_IDLE);
    }

    private boolean isPrepared() {
        return playbackState == STATE_READY || playbackState == STATE_ENDED;
    }

    /**
     * Equal states are dropped here, so listeners hear each state once per change.
     */
    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }
}
