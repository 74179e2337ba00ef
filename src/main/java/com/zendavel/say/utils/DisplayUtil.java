package com.zendavel.say.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp and sp to pixels; the forms without a Context use the system display metrics.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
