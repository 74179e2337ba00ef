// Stand-in for camerarecord's AVRecorder: camera and encoder are the device's; a take writes a small MP4-headed file at the session's output path when it stops.
package com.zendavel.camerarecord.video;

import com.zendavel.camerarecord.filter.ToneCurveFilterHelper;
import com.zendavel.camerarecord.widget.GLCameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AVRecorder {
    // An MP4 "ftyp" box: the start of every MP4 file.
    private static final byte[] FTYP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0,
            'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
    private SessionConfig config;
    private boolean recording;
    private int filter;

    public AVRecorder(SessionConfig config) throws IOException {
        this.config = config;
    }

    public void setPreviewDisplay(GLCameraView view) {
    }

    public void signalVerticalVideo(FullFrameRect.SCREEN_ROTATION rotation) {
    }

    public void startRecording() {
        recording = true;
    }

    /** Ends the take and writes its file before returning; a second call does nothing. */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        File file = new File(config.getOutputPath());
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(FTYP);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void applyFilter(int filter) {
        this.filter = filter;
    }

    public CharSequence getFilterName(int index) {
        return ToneCurveFilterHelper.getName(index);
    }

    public int getFilterEffect() {
        return filter;
    }

    public void onHostActivityResumed() {
    }

    public void onHostActivityPaused() {
    }

    public void release() {
        recording = false;
    }

    public void reset(SessionConfig config) throws IOException {
        this.config = config;
    }
}
