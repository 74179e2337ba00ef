/*
 * Shows toast messages from any thread. Each method first checks whether it is on the main looper;
 * if not, it schedules itself again on the main thread through an RxAndroid worker. On the main
 * thread it builds the Toast with the application context and passes it to VdsAgent.showToast. The
 * resource-id overloads resolve their string through the same application context.
 */
package com.zendavel.say.utils;

import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.zendavel.say.core.SayApplacation;
import com.growingio.android.sdk.agent.VdsAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ToastUtils {

    /**
     * Resolves the id to text first, then delegates to show(String, int), so the thread check
     * happens there.
     */
    public static void show(@StringRes final int msgResId, final int length) {
        show(SayApplacation.get().getString(msgResId), length);
    }

    /**
     * 展示大约几秒钟的Toast消息
     *
     * @param length Toast.LENGTH_LONG Toast.LENGTH_SHORT
     */
    public static void show(final String msg, final int length) {
        // Toast.makeText needs a thread with a Looper, so a call from a background thread is
        // re-posted to the main thread. The re-entered call then takes the else branch.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    show(msg, length);
                }
            });
        } else {
            // Uses the application context, so the toast keeps no reference to any activity.
            Toast toast = Toast.makeText(SayApplacation.get(),msg, length);
            if(toast instanceof  Toast) {
                VdsAgent.showToast(toast);
            }else{
                toast.show();
            }
        }
    }

    /**
     * 显示大约2秒的Toast消息
     */
    public static void showShort(final String msg) {
        // The posted call goes through show(String, int) with LENGTH_SHORT and ends in the same
        // main-thread branch as below.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    show(msg, Toast.LENGTH_SHORT);
                }
            });
        } else {
            Toast toast = Toast.makeText(SayApplacation.get(), msg, Toast.LENGTH_SHORT);
            if(toast instanceof  Toast) {
                VdsAgent.showToast(toast);
            }else{
                toast.show();
            }
        }
    }

    /**
     * 展示大约2秒钟的tosat消息
     */
    public static void showShort(final @StringRes int msgResId) {
        // Off the main thread only the id is posted, so the string is resolved later, on the main
        // thread, inside show(int, int).
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    show(msgResId, Toast.LENGTH_SHORT);
                }
            });
        } else {
            Toast toast = Toast.makeText(SayApplacation.get(), SayApplacation.get().getString(msgResId), Toast.LENGTH_SHORT);
            if(toast instanceof  Toast) {
                VdsAgent.showToast(toast);
            }else{
                toast.show();
            }
        }
    }

    /**
     * 展示较长时间的Toast消息
     */
    public static void showLong(final String msg) {
        // Same routing as showShort, with LENGTH_LONG passed through when the call is re-posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    show(msg, Toast.LENGTH_LONG);
                }
            });
        } else {
            Toast toast = Toast.makeText(SayApplacation.get(),msg, Toast.LENGTH_LONG);
            if(toast instanceof  Toast) {
                VdsAgent.showToast(toast);
            }else{
                toast.show();
            }
        }
    }

    /**
     * 空实现，不显示任何信息
     */
    public static void showWhenDebug(String msg, int length) {
    }

}
