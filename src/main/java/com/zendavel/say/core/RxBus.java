/*
 * One process-wide bus: post pushes events into a single shared subject. toObserverable gives each
 * caller a stream of just one type. Subscribers see only events posted after they subscribe.
 */
package com.zendavel.say.core;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus: a hot stream without replay.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();
    /**
     * SerializedSubject serializes onNext calls that come from several threads, as post may be
     * called from any thread.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    private RxBus() {
    }

    public static RxBus getDefault() {
        return INSTANCE;
    }

    /**
     * A null event is ignored.
     */
    public void post(Object event) {
        if (event != null) {
            bus.onNext(event);
        }
    }

    public <T> Observable<T> toObserverable(Class<T> type) {
        // ofType passes instances of subclasses too, so subscribing to a base type receives every
        // derived event.
        return bus.ofType(type);
    }
}
