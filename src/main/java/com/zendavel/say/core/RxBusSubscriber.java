package com.zendavel.say.core;

import com.zendavel.say.utils.LogUtil;

import rx.Subscriber;

/**
 * Bus subscriber: a failing handler goes to doOnError and does not end the subscription.
 */
public abstract class RxBusSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "RxBusSubscriber";

    @Override
    public void onNext(T t) {
        try {
            doOnNext(t);
        } catch (Exception e) {
            LogUtil.e(TAG, String.valueOf(e));
            doOnError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        doOnError(e);
    }

    @Override
    public void onCompleted() {
    }

    public abstract void doOnNext(T t);

    public abstract void doOnError(Throwable e);
}
