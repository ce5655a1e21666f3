/*
 * A process-wide event bus. post pushes any object into one serialized PublishSubject, so posts
 * from several threads arrive one at a time. toObservable filters the events by class. A
 * subscriber sees only the events posted after it subscribes.
 */
package com.custom.service.fileDownload.fileload;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static volatile RxBus instance;
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static synchronized RxBus getDefault() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
