/*
 * Runs the app's Api calls end to end against the Backend. Each test starts from a reset Backend
 * and cleared static caches. Each builds an Observable with Api.creatApiJson, creatApiJsonJ or
 * ApiDownload, then either blocks for its single value or subscribes a TestSubscriber to see how
 * it ends. The tests cover form and query calls, error answers, logging with DEBUG off, connection
 * reuse, query encoding, the session cookie and downloads with progress.
 */
package com.zendavel.say.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendavel.say.TestApp;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.DownloadCallback;
import com.zendavel.say.data.http.HttpClient;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.utils.LogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import backend.Backend;
import okhttp3.OkHttpClient;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Every endpoint below is a path under this base; downloads use the same host's /media/ paths
     * instead.
     */
    private static final String API = "https://app.example/api/";
    private Backend backend;

    @Before
    public void setUp() {
        // TestApp.backend resets the Backend's data and drops the app's cached HTTP client, SPUtil
        // file and dao session, so no test sees another's users or cookies.
        backend = TestApp.backend();
    }

    /**
     * single() throws if the Observable emits no value or more than one, and rethrows the error it
     * ends with, so any failed call fails the test.
     */
    private static <T> T single(rx.Observable<T> observable) {
        return observable.toBlocking().single();
    }

    private static RequestParams params(String key, Object value) {
        RequestParams params = new RequestParams();
        params.put(key, value);
        return params;
    }

    @Test
    public void getFormPostAndJsonPostReachTheBackend() {
        // One user with one answer, so the first feeds page must hold exactly one result.
        int user = backend.addUser("小明", null, false);
        backend.addAnswer(user, backend.addQuestion("你最喜欢的城市?", 0), "v/1.mp4", 480, 640, "北京");
        JsonObject feeds = single(Api.creatApiJson(API + "v2/feeds/", Api.ApiMethod.GET, params("page", 1))).getAsJsonObject();
        assertEquals(1, feeds.getAsJsonArray("results").size());

        JsonElement code = single(Api.creatApiJson(API + "v2/user/request_msg_code/", Api.ApiMethod.POST, params("mobile", "13800138000")));
        assertTrue(code.getAsJsonObject().has("session_id"));
        // A different number from the call above, so lastSmsCode reads the code this call made; it
        // is four digits because the Backend formats a number below 10000 with %04d, e.g. 7 gives
        // "0007".
        JsonElement legacy = single(Api.creatApiJsonJ(API + "mobile/requestmsgcode/", Api.ApiMethod.POST, params("mobile", "13800138001")));
        assertTrue(legacy.isJsonObject());
        assertEquals(4, backend.lastSmsCode("13800138001").length());
    }

    @Test
    public void nonOkAnswerEndsInError() {
        TestSubscriber<JsonElement> subscriber = new TestSubscriber<>();
        // No route matches this path, so the Backend falls through to its page lookup and answers
        // HTTP 404; the Observable must then end with an IOException and emit nothing.
        Api.creatApiJson(API + "v2/no_such_call/", Api.ApiMethod.GET).subscribe(subscriber);
        // Waits for the call to end, by value or error, before the checks run.
        subscriber.awaitTerminalEvent();
        subscriber.assertNoValues();
        subscriber.assertError(IOException.class);
    }

    @Test
    public void aProductionBuildLogsNoRequestBody() {
        final StringBuilder logged = new StringBuilder();
        // Collects the message of each java.util.logging record; OkHttp's default platform logging
        // writes to the logger named after OkHttpClient, so a logging interceptor's output lands
        // here.
        Handler handler = new Handler() {
            public void publish(LogRecord record) { logged.append(record.getMessage()).append('\n'); }
            public void flush() { }
            public void close() { }
        };
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(handler);
        // Set before clearCaches so that the HttpClient built for the next call is built while
        // DEBUG is false.
        LogUtil.DEBUG = false;
        try {
            TestApp.clearCaches();
            single(Api.creatApiJson(API + "v2/user/request_msg_code/", Api.ApiMethod.POST, params("mobile", "13800138000")));
        } finally {
            // Restored in finally so later tests run with DEBUG on and no leftover handler, even
            // if the call throws.
            LogUtil.DEBUG = true;
            Logger.getLogger(OkHttpClient.class.getName()).removeHandler(handler);
        }
        assertFalse(logged.toString(), logged.toString().contains("13800138000"));
    }

    @Test
    public void nonOkAnswersGiveBackTheirConnection() throws ReflectiveOperationException {
        LogUtil.DEBUG = false; // a production build: no logger reads the answers' bodies
        try {
            TestApp.clearCaches();
            // The second call can reuse the first one's connection only if that error answer's
            // body was closed; otherwise the pool holds two and the check below fails.
            for (int i = 0; i < 2; i++) {
                // onErrorReturn turns the expected error into a null value so single() returns
                // instead of throwing.
                Api.creatApiJson(API + "v2/no_such_call/", Api.ApiMethod.GET).onErrorReturn(e -> null).toBlocking().single();
            }
        } finally {
            LogUtil.DEBUG = true;
        }
        // The private singleton is the client the two calls just used, because clearCaches ran
        // before them.
        Field singleton = HttpClient.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        assertEquals(1, ((OkHttpClient) singleton.get(null)).connectionPool().connectionCount());
    }

    @Test
    public void searchWordWithAnAmpersandIsSentWhole() {
        // Both names contain "Tom". If the & split the query, the Backend would see key_word "Tom"
        // and match both users; one match shows the whole word arrived.
        backend.addUser("Tom&Jerry", null, false);
        backend.addUser("Tom", null, false);
        RequestParams search = params("key_word", "Tom&Jerry");
        search.put("page", 1);
        JsonObject found = single(Api.creatApiJson(API + "v2/user/search/", Api.ApiMethod.GET, search)).getAsJsonObject();
        assertEquals(1, found.getAsJsonArray("users").size());
    }

    @Test
    public void sessionCookieIsKeptAcrossCallsAndClients() {
        String mobile = "13800138000";
        // The number belongs to an existing user, so verify_msg_code logs this session in instead
        // of asking to register.
        backend.addUser("小红", mobile, false);
        String session = single(Api.creatApiJson(API + "v2/user/request_msg_code/", Api.ApiMethod.POST, params("mobile", mobile)))
                .getAsJsonObject().get("session_id").getAsString();
        RequestParams verify = params("mobile", mobile);
        verify.put("code", backend.lastSmsCode(mobile));
        verify.put("session_id", session);
        // Success binds a Backend session to the user and sets its id as a cookie, which the app's
        // cookie jar stores; request_msg_code above sets no cookie.
        single(Api.creatApiJson(API + "v2/user/verify_msg_code/", Api.ApiMethod.POST, verify));
        // check_login answers with the user only for a logged-in session.
        assertTrue(single(Api.creatApiJson(API + "v2/user/check_login/", Api.ApiMethod.GET)).isJsonObject());

        TestApp.clearCaches(); // a new HttpClient reads the cookie back from SharedPreferences
        assertTrue(single(Api.creatApiJson(API + "v2/user/check_login/", Api.ApiMethod.GET)).isJsonObject());
    }

    @Test
    public void downloadReportsProgress() {
        byte[] data = new byte[10000];
        // The bytes count 0 to 255 and wrap, e.g. data[300] is 44, so a shifted or cut file fails
        // the array comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        backend.putMedia("v/movie.mp4", data);
        final List<Long> progress = new ArrayList<>();
        // A one-element array so the anonymous callback can write the length it gets.
        final long[] total = {0};
        String dir = SayApplacation.get().getCacheDir().getPath();
        File file = single(Api.ApiDownload("https://app.example/media/v/movie.mp4", dir, "movie.mp4", new DownloadCallback() {
            public void onStart(long length) { total[0] = length; }
            public void onProgress(long done, long length) { progress.add(done); }
            public void onfinished(File f) { }
            public void onError(Exception ex) { }
        }));
        // The length onStart got must be the full size, as no Range was asked for.
        assertEquals(10000, total[0]);
        // The last progress report must cover every byte.
        assertEquals(Long.valueOf(10000), progress.get(progress.size() - 1));
        assertArrayEquals(data, readAll(file));
    }

    @Test
    public void downloadOfAMissingFileEndsInError() {
        TestSubscriber<File> subscriber = new TestSubscriber<>();
        // No media was stored under this key, so the Backend answers 404 and the download must end
        // with an IOException instead of a file.
        Api.ApiDownload("https://app.example/media/v/none.mp4", SayApplacation.get().getCacheDir().getPath(), "none.mp4").subscribe(subscriber);
        subscriber.awaitTerminalEvent();
        subscriber.assertNoValues();
        subscriber.assertError(IOException.class);
    }

    /**
     * Turns a read failure into an AssertionError, so the test fails without declaring a checked
     * exception.
     */
    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
