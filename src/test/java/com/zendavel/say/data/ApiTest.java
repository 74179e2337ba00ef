package com.zendavel.say.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendavel.say.TestApp;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.DownloadCallback;
import com.zendavel.say.data.http.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private static final String API = "https://app.example/api/";
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestApp.backend();
    }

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
        int user = backend.addUser("小明", null, false);
        backend.addAnswer(user, backend.addQuestion("你最喜欢的城市?", 0), "v/1.mp4", 480, 640, "北京");
        JsonObject feeds = single(Api.creatApiJson(API + "v2/feeds/", Api.ApiMethod.GET, params("page", 1))).getAsJsonObject();
        assertEquals(1, feeds.getAsJsonArray("results").size());

        JsonElement code = single(Api.creatApiJson(API + "v2/user/request_msg_code/", Api.ApiMethod.POST, params("mobile", "13800138000")));
        assertTrue(code.getAsJsonObject().has("session_id"));
        JsonElement legacy = single(Api.creatApiJsonJ(API + "mobile/requestmsgcode/", Api.ApiMethod.POST, params("mobile", "13800138001")));
        assertTrue(legacy.isJsonObject());
        assertEquals(4, backend.lastSmsCode("13800138001").length());
    }

    @Test
    public void nonOkAnswerEndsInError() {
        TestSubscriber<JsonElement> subscriber = new TestSubscriber<>();
        Api.creatApiJson(API + "v2/no_such_call/", Api.ApiMethod.GET).subscribe(subscriber);
        subscriber.awaitTerminalEvent();
        subscriber.assertNoValues();
        subscriber.assertError(IOException.class);
    }

    @Test
    public void sessionCookieIsKeptAcrossCallsAndClients() {
        String mobile = "13800138000";
        backend.addUser("小红", mobile, false);
        String session = single(Api.creatApiJson(API + "v2/user/request_msg_code/", Api.ApiMethod.POST, params("mobile", mobile)))
                .getAsJsonObject().get("session_id").getAsString();
        RequestParams verify = params("mobile", mobile);
        verify.put("code", backend.lastSmsCode(mobile));
        verify.put("session_id", session);
        single(Api.creatApiJson(API + "v2/user/verify_msg_code/", Api.ApiMethod.POST, verify));
        assertTrue(single(Api.creatApiJson(API + "v2/user/check_login/", Api.ApiMethod.GET)).isJsonObject());

        TestApp.clearCaches(); // a new HttpClient reads the cookie back from SharedPreferences
        assertTrue(single(Api.creatApiJson(API + "v2/user/check_login/", Api.ApiMethod.GET)).isJsonObject());
    }

    @Test
    public void downloadReportsProgress() {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        backend.putMedia("v/movie.mp4", data);
        final List<Long> progress = new ArrayList<>();
        final long[] total = {0};
        String dir = SayApplacation.get().getCacheDir().getPath();
        File file = single(Api.ApiDownload("https://app.example/media/v/movie.mp4", dir, "movie.mp4", new DownloadCallback() {
            public void onStart(long length) { total[0] = length; }
            public void onProgress(long done, long length) { progress.add(done); }
            public void onfinished(File f) { }
            public void onError(Exception ex) { }
        }));
        assertEquals(10000, total[0]);
        assertEquals(Long.valueOf(10000), progress.get(progress.size() - 1));
        assertArrayEquals(data, readAll(file));
    }

    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
