package com.zendavel.say;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.JsonElement;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.HttpClient;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.SPUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

import backend.Backend;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Test support: the backend stand-in, fresh for each test, and the app's static caches cleared. */
public final class TestApp {

    private static volatile String failPath;
    private static volatile int failCode;
    private static volatile String failBody;

    private TestApp() {
    }

    public static Backend backend() {
        Backend backend = Backend.start();
        backend.reset();
        clearCaches();
        return backend;
    }

    /**
     * Signs the user in as the app would after a login: its session cookie is kept by the app's cookie
     * jar, and check_login's user is saved by SPUtil (first login already seen, so no guide).
     */
    public static User loginAs(Backend backend, int userId) {
        HttpUrl url = HttpUrl.get("https://app.example/");
        new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(SayApplacation.get()))
                .saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "sessionid=" + backend.login(userId) + "; Path=/")));
        clearCaches();
        JsonElement json = Api.creatApiJson("https://app.example/api/v2/user/check_login/", Api.ApiMethod.GET).toBlocking().single();
        User user = JSONUtils.fromJson(json.getAsJsonObject().get("user").toString(), User.class);
        SPUtil.getInstance().saveUserInfoForLogin(user);
        SPUtil.getInstance().setFirstLogin(false);
        return user;
    }

    /** Forgets the app's static caches, as a new process would: the HTTP client, SPUtil's file, the dao session. */
    public static void clearCaches() {
        online();
        clear("com.zendavel.say.data.http.HttpClient", "singleton");
        clear("com.zendavel.say.utils.SPUtil", "saveInfo");
        clear("com.zendavel.say.data.db.DbCore", "daoSession");
        clear("com.zendavel.say.data.db.DbUtil", "mUserHelper");
    }

    /** From now on the app's HTTP client fails each call whose URL holds path ("": every call) as with no network, until online(). */
    public static void offline(String path) {
        answer(path, 0, null);
    }

    /** As offline, but each such call gets this status and body as the server's answer. */
    public static void answer(String path, int code, String body) {
        try {
            Method get = HttpClient.class.getDeclaredMethod("getInstance");
            get.setAccessible(true);
            OkHttpClient client = (OkHttpClient) get.invoke(null);
            Field f = HttpClient.class.getDeclaredField("singleton");
            f.setAccessible(true);
            f.set(null, client.newBuilder().addInterceptor(chain -> {
                String failing = failPath;
                if (failing == null || !chain.request().url().toString().contains(failing)) return chain.proceed(chain.request());
                if (failCode == 0) throw new IOException("offline");
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(failCode).message("failed")
                        .body(ResponseBody.create(MediaType.get("application/json"), failBody)).build();
            }).build());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        failPath = path;
        failCode = code;
        failBody = body;
    }

    /** Ends offline and answer. */
    public static void online() {
        failPath = null;
    }

    private static void clear(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
