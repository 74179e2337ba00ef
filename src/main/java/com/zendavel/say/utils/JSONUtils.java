/*
 * Turns JSON text into objects through one shared Gson instance: fromJson for a plain class, and
 * fromJsonArray for generic types such as lists, whose element type the TypeToken carries.
 */
package com.zendavel.say.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Parses JSON with the same Gson setup as GsonUtil. Empty or malformed input gives null.
 */
public class JSONUtils {

    private static final String TAG = "JSONUtils";
    private static final Gson gson = GsonUtil.newInstance();

    private JSONUtils() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            // Parse errors go through LogUtil, so they appear only while its DEBUG flag is on.
            LogUtil.e(TAG, String.valueOf(e));
            return null;
        }
    }

    public static <T> T fromJsonArray(String json, TypeToken<T> token) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return gson.fromJson(json, token.getType());
        } catch (JsonParseException e) {
            LogUtil.e(TAG, String.valueOf(e));
            return null;
        }
    }
}
