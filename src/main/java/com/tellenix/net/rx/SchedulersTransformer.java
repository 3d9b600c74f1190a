package com.tellenix.net.rx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Thread switching for requests, applied with {@code compose(...)}: the request and every step
 * before the compose run on the io pool, the steps after it and the subscriber on the main thread.
 */
public class SchedulersTransformer {

    private SchedulersTransformer() {
    }

    /**
     * Subscribes on io and delivers on the main thread.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Like {@link #applySchedulers()}, for a request that its page may cancel while it runs: the
     * unsubscription (which cancels the call) also runs on io, not on the main thread.
     */
    public static <T> Observable.Transformer<T, T> applyTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
