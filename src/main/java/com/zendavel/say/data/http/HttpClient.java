/*
 * Wraps one shared OkHttpClient for GET, form POST, JSON POST, file upload and download calls, all
 * of them synchronous. Each public call builds a Request with get, formPost, jsonPost or filePost
 * and runs it; the String variants return the body only for status 200, and the Json variants pass
 * that string to parse. Requests built by get and post carry the caller's tag or else the URL,
 * which cancelRequest matches against. The client, with logging, NetworkRequestInterceptor, a
 * persistent cookie jar and 20-second timeouts, is created on first use and shared by every
 * HttpClient instance.
 */
package com.zendavel.say.data.http;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zendavel.say.core.ExceptionHandler;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.interceptor.NetworkRequestInterceptor;
import com.zendavel.say.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClient {

    private static final String TAG = "HttpClient";

    /**
     * Content type of jsonPost bodies; the markdown type below is used only for the empty body
     * post sends when given none, and the stream type for uploads.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    private static MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Shared by all HttpClient instances and built lazily, so read it only through getInstance.
     */
    private static OkHttpClient singleton;

    /**
     * The platform's default agent string, sent by get and post; download requests don't set this
     * header.
     */
    private static String USER_AGENT = System.getProperty("http.agent");
    /**
     * Per-instance tools: jsonParser turns response strings into trees in parse, gson turns
     * RequestParams into the jsonPost body.
     */
    private JsonParser jsonParser = new JsonParser();
    private Gson gson = new Gson();

    /**
     * get string
     */
    public String getString(@NonNull String url, RequestParams params, String tag) throws IOException {
        // Returns null rather than throwing when the status isn't 200; with a null tag the URL
        // itself becomes the tag.
        return execute(get(url, params, tag));
    }

    public String getString(@NonNull String url, RequestParams params) throws IOException {
        return execute(get(url, params, null));
    }

    public String getString(@NonNull String url, String tag) throws IOException {
        return execute(get(url, null, tag));
    }

    public String getString(@NonNull String url) throws IOException {
        return execute(get(url, null, null));
    }

    /**
     * get json
     */
    public JsonElement getJson(@NonNull String url, RequestParams params, String tag) throws IOException {
        return parse(getString(url, params, tag));
    }

    public JsonElement getJson(@NonNull String url, RequestParams params) throws IOException {
        return parse(getString(url, params));
    }

    public JsonElement getJson(@NonNull String url, String tag) throws IOException {
        return parse(getString(url, tag));
    }

    public JsonElement getJson(@NonNull String url) throws IOException {
        return parse(getString(url));
    }


    /**
     * form表单提交
     */
    public String formPostString(@NonNull String url, RequestParams params, String tag) throws IOException {
        // Params go out as a multipart form, not url-encoded, skipping null values; null or empty
        // params post an empty body.
        return execute(formPost(url, params, tag));
    }

    public String formPostString(@NonNull String url, RequestParams params) throws IOException {
        return execute(formPost(url, params, null));
    }

    /**
     * json post
     */
    public String jsonPostString(@NonNull String url, RequestParams params, String tag) throws IOException {
        // Gson serializes the map as one JSON object, e.g. name "a" and age 3 become
        // {"name":"a","age":3}, in HashMap order.
        return execute(jsonPost(url, params, tag));
    }

    public String jsonPostString(@NonNull String url, RequestParams params) throws IOException {
        return execute(jsonPost(url, params, null));
    }

    /*json string*/
    public JsonElement formPostJson(@NonNull String url, RequestParams params, String tag) throws IOException {
        return parse(formPostString(url, params, tag));
    }

    public JsonElement formPostJson(@NonNull String url, RequestParams params) throws IOException {
        return parse(formPostString(url, params));
    }

    public JsonElement jsonPostJson(@NonNull String url, RequestParams params, String tag) throws IOException {
        return parse(jsonPostString(url, params, tag));
    }

    public JsonElement jsonPostJson(@NonNull String url, RequestParams params) throws IOException {
        return parse(jsonPostString(url, params));
    }

    /**
     * A null string, which the String calls give for any status other than 200, is an IOException.
     */
    private JsonElement parse(String json) throws IOException {
        if (null == json) {
            throw new IOException("HTTP status other than 200");
        }
        // Malformed JSON throws Gson's unchecked JsonSyntaxException, which a caller catching only
        // IOException won't handle.
        return jsonParser.parse(json);
    }

    /*OkHttpClient构建单例*/
    private static OkHttpClient getInstance() {
        // Checked twice around the class lock so concurrent first calls build one client; the
        // inner check stops a thread that waited on the lock from building another.
        if (singleton == null) {
            synchronized (HttpClient.class) {
                if (singleton == null) {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    // BODY level logs the headers and the full body of every call, so only while LogUtil.DEBUG is on.
                    loggingInterceptor.setLevel(LogUtil.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
                    NetworkRequestInterceptor networkInterceptor = new NetworkRequestInterceptor();
                    // Cookies from responses are persisted in the application's SharedPreferences,
                    // so they survive restarts and go out on later matching requests.
                    ClearableCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(SayApplacation.get()));
                    // Logging is added first, so it sees each request before
                    // NetworkRequestInterceptor changes it and each response after;
                    // retryOnConnectionFailure lets OkHttp retry some connection failures
                    // silently.
                    singleton = new OkHttpClient.Builder()
                            .addInterceptor(loggingInterceptor)
                            .addInterceptor(networkInterceptor)
                            .cookieJar(cookieJar)
                            .retryOnConnectionFailure(true)
                            .connectTimeout(20000, TimeUnit.MILLISECONDS)
                            .readTimeout(20000, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return singleton;
    }

    /**
     * Asynchronous counterpart of execute: the callback runs on an OkHttp dispatcher thread, and
     * the returned Call can be cancelled directly or by tag.
     */
    private Call enqueue(Request request, okhttp3.Callback callback) {
        LogUtil.d(TAG, request.toString());
        Call call = HttpClient.getInstance().newCall(request);
        call.enqueue(callback);
        return call;
    }

    private String execute(Request request) throws IOException {
        // Blocks the calling thread, so on Android it must run off the main thread; network
        // IOExceptions propagate to the caller.
        Response response = HttpClient.getInstance().newCall(request).execute();
        String resStr = null;
        // Only exactly 200 counts: a 201 or 204 yields null just as a 404 does.
        if (HttpConstant.RESPONSE_SUCCESS == response.code()) {
            LogUtil.d(TAG, request.toString());
            // string() reads the whole body into memory and closes it, so this path needs no
            // separate close.
            resStr = response.body().string();
        } else {
            LogUtil.d(TAG, "response.code()" + response.code());
            // The body is never read on this path, so closing releases the connection.
            response.close();
        }
        return resStr;
    }

    private Request get(@NonNull String url, RequestParams params, String tag) {
        // The tag falls back to the plain url, not lastUrl with its query, so cancelling by URL
        // needs the base URL.
        String lastUrl = buildGetRequestUrl(url, params);
        Request.Builder builder = new Request.Builder()
                .get()
                .header("User-Agent", USER_AGENT)
                .url(lastUrl)
                .tag((null != tag ? tag : url));
        return builder.build();
    }

    private Request filePost(@NonNull String url, File file) {
        // The file is read when the call runs, not here; post then tags the request with the URL
        // since no tag is passed.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_STREAM, file);
        return post(url, requestBody, null);
    }

    private Request formPost(@NonNull String url, RequestParams params, Object tag) {
        Request request;
        // Null or empty params still send a POST, through post's empty-body fallback.
        if (null == params || params.isEmpty()) {
            request = post(url, null, tag);
        } else {
            LogUtil.d(TAG, "api_post_params: " + params.toString());
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // Values go through toString, so Integer 5 becomes the part "5"; entries with null
            // values are left out, whereas GET URLs turn them into "null".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (null != entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
                }
            }
            request = post(url, builder.build(), tag);
        }
        return request;
    }

    private Request jsonPost(@NonNull String url, RequestParams params, Object tag) {
        Request request;
        if (null == params || params.isEmpty()) {
            request = post(url, null, tag);
        } else {
            LogUtil.d(TAG, "api_post_params: " + params.toString());
            RequestBody requestParams = RequestBody.create(JSON, gson.toJson(params));
            request = post(url, requestParams, tag);
        }
        return request;
    }

    private Request post(@NonNull String url, RequestBody requestBody, Object tag) {
        RequestBody temp = requestBody;
        // OkHttp rejects a POST without a body, so a zero-length text/x-markdown body is sent
        // instead.
        if (null == requestBody) {
            temp = RequestBody.create(MEDIA_TYPE_MARKDOWN, "");
        }
        Request.Builder builder = new Request.Builder()
                .post(temp)
                .header("User-Agent", USER_AGENT)
                .url(url)
                .tag((null != tag ? tag : url));
        return builder.build();
    }

    /**
     * 构建get链接地址
     */
    private String buildGetRequestUrl(String url, RequestParams params) {
        StringBuilder sbForUrl = new StringBuilder(url);
        sbForUrl.append("?");
        if (null == params || params.isEmpty()) {
            return sbForUrl.deleteCharAt(sbForUrl.length() - 1).toString();
        } else {
            LogUtil.d(TAG, "api_get_params: " + params.toString());
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Uri.encode percent-encodes keys and values; String.valueOf makes a null value
                // the text "null", and pairs follow HashMap iteration order.
                sbForUrl.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(String.valueOf(entry.getValue()))).append("&");
            }
        }
        return sbForUrl.deleteCharAt(sbForUrl.length() - 1).toString();
    }

    /********************************
     * 取消请求
     *********************************/
    public void cancelRequest(String tag) {
        // Running calls, blocking ones included, are cancelled as well as queued ones.
        List<Call> calls = new ArrayList<>(HttpClient.getInstance().dispatcher().queuedCalls());
        // Both lists come from the one shared dispatcher, so calls from every HttpClient instance
        // are searched; tag must be non-null because equals is called on it.
        calls.addAll(HttpClient.getInstance().dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /********************************
     * 上传文件
     *********************************/
    public Response upload(String url, File file) {
        Request request = null;
        Response response = null;
        try {
            // The status isn't checked, so error responses are returned too and the caller must
            // close them; null means the call threw IOException.
            request = filePost(url, file);
            response = HttpClient.getInstance().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /********************************
     * 下载文件
     *********************************/
    public File download(@NonNull final String url, final String path, final String fileName, final DownloadCallback callback) {
        // Unlike get and post, this builder sets no User-Agent header and no tag.
        Request.Builder builder = new Request.Builder().url(url);
        File file = null;
        try {
            // Runs on the calling thread, so every callback also fires on that thread.
            Response response = getInstance().newCall(builder.build()).execute();
            if (HttpConstant.RESPONSE_SUCCESS != response.code()) {
                response.close();
                throw new IOException("response.code()" + response.code());
            }
            // saveFile catches its own failures, reports them to the callback and returns null, so
            // those never reach the catch below.
            file = saveFile(response, path, fileName, callback);
        } catch (IOException e) {
            // Network failures and statuses other than 200 go both to the callback and to the
            // app-wide handler.
            if (callback != null) callback.onError(e);
            ExceptionHandler.handleException(SayApplacation.get(), e);
            e.printStackTrace();
        }
        return file;
    }


    private File saveFile(Response response, String path, String fileName, DownloadCallback callback) {
        InputStream is = null;
        // Reads at most 2048 bytes at a time; a 5000-byte body read in full chunks reports
        // progress 2048, 4096, then 5000.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // OkHttp gives -1 when the length is unknown, so total may be -1 in onStart and
            // onProgress.
            long total = response.body().contentLength();
            long sum = 0;
            File dir = new File(path);
            if (!dir.exists()) {
                // If the directories can't be made, opening the stream below throws
                // FileNotFoundException, which the catch sends to onError.
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            // An existing file with the same name is truncated and overwritten, not appended to.
            fos = new FileOutputStream(file);
            if (callback != null) callback.onStart(total);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                if (callback != null) callback.onProgress(sum, total);
            }
            fos.flush();

            // onfinished fires before the streams close, so a close failure in finally can still
            // call onError afterwards.
            if (callback != null) callback.onfinished(file);
            return file;
        } catch (Exception e) {
            if (callback != null) callback.onError(e);
            e.printStackTrace();

        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                if (callback != null) callback.onError(e);
                e.printStackTrace();
            }

        }

        // Reached only after an exception, so callers get null after onError has fired.
        return null;
    }
}
