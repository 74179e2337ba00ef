/*
 * Converts a user's gender between an int code and a localized label, and checks the length of a
 * nickname or intro. Code 1 means male. The string forms compare against the app's string
 * resources, so they depend on the current locale.
 */
package com.zendavel.say.view.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zendavel.say.R;

public class UserUtils {

    private UserUtils() {
    }

    public static String getMaleStr(Context context) {
        return context.getString(R.string.normal_gender_male);
    }

    public static String getFemaleStr(Context context) {
        return context.getString(R.string.normal_gender_female);
    }

    /**
     * Any code other than 1, such as 0 or 2, gives the female label.
     */
    public static String getGenderStr(Context context, int gender) {
        return 1 == gender ? getMaleStr(context) : getFemaleStr(context);
    }

    /**
     * A string that matches neither label maps to 0.
     */
    public static int getGenderInt(Context context, String gender) {
        return isMale(context, gender) ? 1 : 0;
    }

    public static boolean isMale(Context context, String gender) {
        return getMaleStr(context).equals(gender);
    }

    public static boolean isMale(int gender) {
        return 1 == gender;
    }

    public static boolean isFemale(Context context, String gender) {
        return getFemaleStr(context).equals(gender);
    }

    public static boolean isFemale(int gender) {
        return 0 == gender;
    }

    /**
     * Accepts 1 to 20 characters. length counts UTF-16 units, so an emoji may count as two;
     * validateIntro applies the same rule with 120.
     */
    public static boolean validateNickName(String text) {
        return !TextUtils.isEmpty(text) && text.length() <= 20;
    }

    public static boolean validateIntro(String text) {
        return !TextUtils.isEmpty(text) && text.length() <= 120;
    }

}
