// Stand-in for RongCloud's VoiceMessage: a voice message body.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Unlike RongCloud's, obtain takes no duration here.
 */
public class VoiceMessage extends MessageContent {
    private final Uri uri;

    private VoiceMessage(Uri uri) {
        super("RC:VcMsg");
        this.uri = uri;
    }

    public static VoiceMessage obtain(Uri uri) {
        return new VoiceMessage(uri);
    }

    public Uri getUri() {
        return uri;
    }
}
