package com.albetor.sdk.util;

/**
 * Log tags for the SDK's classes: "albetor." and the class name, cut to Android's 23 characters.
 */
public class LogUtil {
    public static String tag(String name) {
        return makeTag(name);
    }

    public static String makeTag(String name) {
        String tag = "albetor." + name;
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }
}
