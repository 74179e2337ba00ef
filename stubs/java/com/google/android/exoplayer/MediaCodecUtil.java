// Stand-in for ExoPlayer r1's MediaCodecUtil: only its decoder query error is named by the app.
package com.google.android.exoplayer;

import java.io.IOException;

public final class MediaCodecUtil {
    public static class DecoderQueryException extends IOException {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
