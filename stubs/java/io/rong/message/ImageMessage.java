// Stand-in for RongCloud's ImageMessage: an image message body.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Unlike RongCloud's, it holds no thumbnail or local uri.
 */
public class ImageMessage extends MessageContent {
    private final Uri remoteUri;

    private ImageMessage(Uri remoteUri) {
        super("RC:ImgMsg");
        this.remoteUri = remoteUri;
    }

    public static ImageMessage obtain(Uri remoteUri) {
        return new ImageMessage(remoteUri);
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }
}
