package com.zendavel.say.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * RxUtil.java
 * SayAdnroid
 * <p/>
 * Description: RX工具类
 */
public class RxUtil {

    private RxUtil() {
    }

    /**
     * 延时
     *
     * @param ms 毫秒
     * @return Observable<Long>
     */
    public static Observable<Long> delay(int ms) {
        // Emits a single 0L after ms milliseconds, then completes.
        return Observable.timer(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * 在主线程中运行
     *
     * @return Scheduler.Worker
     */
    public static Scheduler.Worker doOnMain() {
        // Unsubscribing the returned worker cancels the actions scheduled on it.
        return AndroidSchedulers.mainThread().createWorker();
    }

}
