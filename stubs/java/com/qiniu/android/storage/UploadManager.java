// Stand-in for Qiniu's UploadManager: posts the file as a multipart form to the upload host that the settings point at the backend stand-in.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Every upload is one multipart POST to a fixed host with no retry, where Qiniu's SDK picks its
 * upload hosts, retries on failure and sends files above its size threshold as resumable blocks.
 */
public final class UploadManager {
    private static final String UPLOAD_URL = "https://upload.app.example/";
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void put(File file, final String key, String token, final UpCompletionHandler completionHandler,
                    UploadOptions options) {
        if (!file.isFile()) { // fails before sending, as the SDK does
            final ResponseInfo missing = new ResponseInfo(-1, null, "no such file: " + file);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    completionHandler.complete(key, missing, null);
                }
            });
            return;
        }
        // The token is sent unchecked, where the SDK fails a call with an empty token before
        // sending anything.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token);
        if (key != null) {
            form.addFormDataPart("key", key);
        }
        String mimeType = "application/octet-stream";
        UpProgressHandler progressHandler = null;
        if (options != null) {
            if (options.params != null) {
                // Every param is sent, where the SDK sends only those whose name starts with x:
                // and whose value is not empty.
                for (Map.Entry<String, String> param : options.params.entrySet()) {
                    form.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            if (options.mimeType != null) {
                mimeType = options.mimeType;
            }
            progressHandler = options.progressHandler;
        }
        form.addFormDataPart("file", file.getName(), fileBody(file, MediaType.parse(mimeType), key, progressHandler));
        Request request = new Request.Builder().url(UPLOAD_URL).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(new ResponseInfo(-1, null, e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                JSONObject json = null;
                String error;
                try {
                    json = new JSONObject(text);
                    error = json.optString("error", null);
                } catch (JSONException e) {
                    error = e.getMessage();
                }
                complete(new ResponseInfo(response.code(), response.header("X-Reqid"), error), json);
            }

            private void complete(final ResponseInfo info, final JSONObject json) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, info, json);
                    }
                });
            }
        });
    }

    private RequestBody fileBody(final File file, final MediaType type, final String key,
                                 final UpProgressHandler progressHandler) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = Okio.source(file);
                try {
                    long sent = 0;
                    long read;
                    while ((read = source.read(sink.buffer(), 8192)) != -1) {
                        sink.flush();
                        sent += read;
                        final double percent = (double) sent / file.length();
                        if (progressHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressHandler.progress(key, percent);
                                }
                            });
                        }
                    }
                } finally {
                    source.close();
                }
            }
        };
    }
}
