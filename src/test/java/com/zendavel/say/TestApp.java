package com.zendavel.say;

import java.lang.reflect.Field;

import backend.Backend;

/** Test support: the backend stand-in, fresh for each test, and the app's static caches cleared. */
public final class TestApp {

    private TestApp() {
    }

    public static Backend backend() {
        Backend backend = Backend.start();
        backend.reset();
        clearCaches();
        return backend;
    }

    /** Forgets the app's static caches, as a new process would: the HTTP client, SPUtil's file, the dao session. */
    public static void clearCaches() {
        clear("com.zendavel.say.data.http.HttpClient", "singleton");
        clear("com.zendavel.say.utils.SPUtil", "saveInfo");
        clear("com.zendavel.say.data.db.DbCore", "daoSession");
        clear("com.zendavel.say.data.db.DbUtil", "mUserHelper");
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
