package com.zendavel.say.data.interceptor;

import com.zendavel.say.data.exception.NetworkException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Passes each request through; an unsuccessful answer gets the NetworkException toast.
 */
public class NetworkRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            new NetworkException(response);
        }
        return response;
    }
}
