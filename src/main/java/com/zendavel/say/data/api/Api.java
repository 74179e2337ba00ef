/*
 * Turns HttpClient calls into cold Observables. Each creat method wraps a blocking request in a
 * Callable. The private call method runs it on the io scheduler, shows a toast for IO failures and
 * rethrows them, and rejects a null body. The Json variants then parse the text with Gson.
 * Downloads take their own path that bypasses call. Nothing is sent until subscription, and each
 * subscriber sends the request again.
 */
package com.zendavel.say.data.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zendavel.say.core.ExceptionHandler;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.http.DownloadCallback;
import com.zendavel.say.data.http.HttpClient;
import com.zendavel.say.data.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Observable API calls over the shared HttpClient. Each subscription makes one blocking call on
 * the io scheduler and emits one result; a response other than HTTP 200 is an IOException.
 */
public class Api {

    public enum ApiMethod {
        GET, POST
    }

    /**
     * A single client serves every request, including concurrent ones on different io threads.
     */
    private static final HttpClient client = new HttpClient();

    /**
     * Shared parsing step. Malformed text makes parseString throw, and map turns that into
     * onError.
     */
    private static final Func1<String, JsonElement> TO_JSON = new Func1<String, JsonElement>() {
        @Override
        public JsonElement call(String s) {
            return JsonParser.parseString(s);
        }
    };

    private Api() {
    }

    public static Observable<String> creatApiString(String url, ApiMethod method) {
        // No params: null is passed through to the client.
        return creatApiString(url, method, null);
    }

    public static Observable<String> creatApiString(final String url, final ApiMethod method, final RequestParams params) {
        return call(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Any method other than POST, which here means GET, goes to getString with the
                // same params.
                return ApiMethod.POST == method ? client.formPostString(url, params) : client.getString(url, params);
            }
        });
    }

    public static Observable<JsonElement> creatApiJson(String url, ApiMethod method) {
        return creatApiString(url, method, null).map(TO_JSON);
    }

    public static Observable<JsonElement> creatApiJson(String url, ApiMethod method, RequestParams params) {
        return creatApiString(url, method, params).map(TO_JSON);
    }

    /**
     * Like creatApiJson, but a POST sends the params as a JSON body.
     */
    public static Observable<JsonElement> creatApiJsonJ(final String url, final ApiMethod method, final RequestParams params) {
        return call(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // POST goes to jsonPostString instead of formPostString; GET behaves exactly as in
                // creatApiString.
                return ApiMethod.POST == method ? client.jsonPostString(url, params) : client.getString(url, params);
            }
        }).map(TO_JSON);
    }

    public static Observable<File> ApiDownload(String url, String dirPath, String fileName) {
        return ApiDownload(url, dirPath, fileName, null);
    }

    /**
     * HttpClient.download reports network failures itself; a null file ends in onError.
     */
    public static Observable<File> ApiDownload(final String url, final String dirPath, final String fileName, final DownloadCallback callback) {
        // Runs on io like call, but an IOException from download reaches onError without the
        // ExceptionHandler toast.
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                File file = client.download(url, dirPath, fileName, callback);
                if (file == null) {
                    // The url goes into the message so the error shows which download failed.
                    throw new IOException("download failed: " + url);
                }
                return file;
            }
        }).subscribeOn(Schedulers.io());
    }

    private static Observable<String> call(final Callable<String> request) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String body;
                try {
                    // Only an IOException triggers the toast. Any other exception skips it and
                    // still reaches onError through fromCallable.
                    body = request.call();
                } catch (IOException e) {
                    ExceptionHandler.handleException(SayApplacation.get(), e);
                    // Rethrown so the subscriber's onError still runs after the user has been
                    // told.
                    throw e;
                }
                // Thrown outside the try block, so a null body ends in onError without any toast.
                if (body == null) {
                    throw new IOException("HTTP status other than 200");
                }
                return body;
            }
        }).subscribeOn(Schedulers.io());
    }
}
