/*
 * Gives an Observable transformer, for use with compose, that subscribes on the io scheduler and
 * delivers results on the Android main thread.
 */
package com.zenviro.huahuoread.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 请求在io线程执行，结果回到主线程
 */
public class IOTransformer {
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn sets where the work starts; observeOn sets where subscribers receive
                // the results.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
