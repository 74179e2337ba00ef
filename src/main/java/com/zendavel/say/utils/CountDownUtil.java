/*
 * Runs one shared countdown and writes the remaining count into a TextView or Button on each tick.
 * initTimeOut builds the timer stream, startTimeOut subscribes to it, and completion clears the
 * stream so the next initTimeOut builds a fresh one; stopTimeOut drops the subscription, and
 * destoryTimeOut also discards the stream. All state is static, so callers share a single
 * countdown.
 */
package com.zendavel.say.utils;

import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class CountDownUtil {

    private static final String TAG = "CountDownUtil";
    private static Observable<Long> timeOut;
    private static Subscription subscription;
    private static int countTime;

    private CountDownUtil() {
    }

    public static void initTimeOut(int time, TimeUnit type) {
        // Calls made while a countdown already exists are ignored, even with a different time or
        // unit.
        if (timeOut == null) {
            countTime = time;
            // interval emits 0, 1, 2 and so on, so taking time+1 ticks shows countTime down to 0:
            // for 60 the labels read 60 through 0 over 61 ticks, the first one unit after
            // subscribing.
            time++;
            // Caching makes a later subscriber replay the ticks already emitted and then follow
            // the same countdown instead of starting a new one.
            timeOut = Observable.interval(1, type)
                    .take(time)
                    .observeOn(AndroidSchedulers.mainThread())
                    .cacheWithInitialCapacity(1);
        }
    }

    public static void startTimeOut(final TextView textView, final String beforeText, final String afterText, final CallBack callBack) {
        if (timeOut != null) {
            subscription = timeOut.doOnCompleted(new Action0() {
                @Override
                public void call() {
                    // Clearing timeOut here is what lets the next initTimeOut start over; the
                    // callback runs on the main thread because of the earlier observeOn.
                    timeOut = null;
                    callBack.onComplete();
                }
            }).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    textView.setText(beforeText + (countTime - aLong) + afterText);
                    LogUtil.d(TAG, beforeText + (countTime - aLong) + afterText);
                }
            });

        }
    }

    public static void startTimeOut(final Button button, final String beforeText, final String afterText, final CallBack callBack) {
        if (timeOut != null) {
            subscription = timeOut.doOnCompleted(new Action0() {
                @Override
                public void call() {
                    timeOut = null;
                    callBack.onComplete();
                }
            }).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    button.setText(beforeText + (countTime - aLong) + afterText);
                    LogUtil.d(TAG, beforeText + (countTime - aLong) + afterText);
                }
            });
        }
    }


    public static void stopTimeOut() {
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public static void destoryTimeOut() {
        LogUtil.d(TAG, "------------destoryTimeOut()------------");
        stopTimeOut();
        timeOut = null;
    }

    public static interface CallBack {
        void onComplete();
    }
}
