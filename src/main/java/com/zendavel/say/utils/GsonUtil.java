/*
 * Builds a Gson configured for underscore JSON names and offers one-line typed reads from a
 * JsonObject.
 */
package com.zendavel.say.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class GsonUtil
{
    public static Gson newInstance()
    {
        GsonBuilder builder = new GsonBuilder();
        // Fields without @SerializedName map to lowercase underscore keys, e.g. noticeCount
        // becomes notice_count; dates use the given pattern.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return builder.create();
    }

    // Get value from JsonObject
    public static String getSting(JsonObject json, String key)
    {
        // JsonObject.get returns null for a missing key, so this and the other getters throw
        // NullPointerException rather than returning a default.
        return json.get(key).getAsString();
    }

    public static int getInt(JsonObject json, String key)
    {
        return json.get(key).getAsInt();
    }

    public static boolean getBoolean(JsonObject json, String key)
    {
        return json.get(key).getAsBoolean();
    }

    public static double getDouble(JsonObject json, String key)
    {
        return json.get(key).getAsDouble();
    }

    public static float getFloat(JsonObject json, String key)
    {
        return json.get(key).getAsFloat();
    }
}
