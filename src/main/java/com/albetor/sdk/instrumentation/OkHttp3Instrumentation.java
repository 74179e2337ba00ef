/*
 * Creates OkHttp clients or builders that use Instrumentation's proxy when one is available. The
 * proxy is read once at creation, so later address changes do not reach an existing client or
 * builder.
 */
package com.albetor.sdk.instrumentation;

import java.net.Proxy;

import okhttp3.OkHttpClient;

public class OkHttp3Instrumentation {
    public static OkHttpClient newOkHttpClient()
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        Proxy proxy = Instrumentation.getProxy();
        if (proxy != null) {
            builder.proxy(proxy);
        }

        return builder.build();
    }

    public static OkHttpClient.Builder newOkHttpClientBuilder()
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        Proxy proxy = Instrumentation.getProxy();
        if (proxy != null) {
            builder.proxy(proxy);
        }

        return builder;
    }
}
