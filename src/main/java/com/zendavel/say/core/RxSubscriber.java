/*
 * Base Subscriber whose three callbacks each forward to an empty hook, so a subclass overrides
 * only the ones it needs. Errors are logged before their hook runs.
 */
package com.zendavel.say.core;

import com.zendavel.say.utils.LogUtil;

import rx.Subscriber;

/**
 * Subscriber whose callbacks are optional overrides.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "RxSubscriber";

    @Override
    public void onNext(T t) {
        doOnNext(t);
    }

    @Override
    public void onError(Throwable e) {
        // Logging here records every error, even when a subclass leaves doOnError empty.
        LogUtil.e(TAG, String.valueOf(e));
        doOnError(e);
    }

    @Override
    public void onCompleted() {
        doOnCompleted();
    }

    public void doOnNext(T t) {
    }

    public void doOnError(Throwable e) {
    }

    public void doOnCompleted() {
    }
}
