package com.zendavel.say.view.widget.player;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Source of a progressive video (an mp4 over http or in a file), read with the given user agent.
 */
public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        player.onRenderers(context, uri, headers);
    }

    @Override
    public void cancel() {
        // The source is handed over at once, so there is nothing in progress to stop.
    }
}
