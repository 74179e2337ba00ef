/*
 * Shows, hides and toggles the soft keyboard through the input method service, fetched from the
 * application object on each call.
 */
package com.zendavel.say.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zendavel.say.core.SayApplacation;

/**
 * KeyboardUtil.java
 * SayAdnroid
 * <p/>
 * Description: 键盘开启关闭工具类
 */
public class KeyboardUtil {

    private KeyboardUtil() {
    }

    public static InputMethodManager getImm() {
        return (InputMethodManager) SayApplacation.get()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 如果显示，则隐藏
     *
     * @param view 获取焦点的view
     */
    public static void hideSoftInput(View view) {
        // The view supplies only its window token, so it must be attached to a window.
        getImm().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     *
     * @param view 获取焦点的view
     */
    public static void showSoftInput(View view) {
        // Focus comes first because the input method serves the focused view; SHOW_FORCED keeps
        // the keyboard up until it is hidden explicitly.
        view.requestFocus();
        getImm().showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static boolean isActive() {
        return getImm().isActive();
    }

    public static void toggleSoftInput() {
        getImm().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

}
