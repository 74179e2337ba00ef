/*
 * Wraps Fresco so that every image load goes through one private load method, and each public
 * loader differs only in the decode size it passes. Avatars use 200 px and small images 120 px.
 * Video covers and plain images use 0, meaning no resize. pause and resume stop and restart the
 * single shared image pipeline, which affects every view in the app at once.
 */
package com.zendavel.say.core;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads images into SimpleDraweeViews. A null or empty url shows the view's placeholder.
 */
public class FrescoImageLoader {

    private static final int AVATAR_SIZE = 200;
    private static final int SMALL_SIZE = 120;

    /**
     * isAvatar decodes at avatar size; the shape comes from the view's layout.
     */
    public void loadImage(SimpleDraweeView view, String url, boolean isAvatar) {
        // A non-avatar passes 0, which load reads as no resize, so the bitmap decodes at its full
        // size.
        load(view, url, isAvatar ? AVATAR_SIZE : 0);
    }

    public void loadVideoImage(SimpleDraweeView view, String url) {
        load(view, url, 0);
    }

    /**
     * Also takes res://&lt;pkg&gt;/&lt;resId&gt; uris.
     */
    public void loadSmallImg(SimpleDraweeView view, String url) {
        load(view, url, SMALL_SIZE);
    }

    public void pause() {
        Fresco.getImagePipeline().pause();
    }

    public void resume() {
        Fresco.getImagePipeline().resume();
    }

    private void load(SimpleDraweeView view, String url, int size) {
        if (TextUtils.isEmpty(url)) {
            // Setting a null uri makes the view drop whatever image it held and show its
            // placeholder.
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // ResizeOptions has Fresco decode the bitmap down to roughly size by size, for example 120
        // by 120 for a small image. The source is still fetched whole.
        if (size > 0) {
            builder.setResizeOptions(new ResizeOptions(size, size));
        }
        ImageRequest request = builder.build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }
}
