// Stand-in for camerarecord's SessionConfig: where a take is written and its frame size.
package com.zendavel.camerarecord.video;

import android.content.Context;

import java.io.File;

/**
 * Holds where a take is written and its frame size; build turns a directory into a new .mp4 inside
 * it, named by the current time in milliseconds.
 */
public class SessionConfig {
    private final File outputFile;
    private final VideoEncoderConfig videoConfig;

    private SessionConfig(File outputFile, VideoEncoderConfig videoConfig) {
        this.outputFile = outputFile;
        this.videoConfig = videoConfig;
    }

    public File getOutputDirectory() {
        return outputFile.getParentFile();
    }

    public String getOutputPath() {
        return outputFile.getAbsolutePath();
    }

    public int getVideoWidth() {
        return videoConfig.width;
    }

    public int getVideoHeight() {
        return videoConfig.height;
    }

    public static class Builder {
        private VideoEncoderConfig videoConfig = new VideoEncoderConfig();
        private File output;

        public Builder(Context context) {
        }

        public Builder videoEncoderConfig(VideoEncoderConfig config) {
            videoConfig = config;
            return this;
        }

        public Builder audioEncoderConfig(AudioEncoderConfig config) {
            return this;
        }

        /** A directory gets a new .mp4 inside it; any other file is the take's file itself. */
        public Builder outputDirectory(File output) {
            this.output = output;
            return this;
        }

        public SessionConfig build() {
            File file = output.isDirectory() ? new File(output, System.currentTimeMillis() + ".mp4") : output;
            return new SessionConfig(file, videoConfig);
        }
    }
}
