/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.utils.RxUtils (library not served): the two
 * transformers the older client composes into each repository call. Work runs on RxJava's io
 * scheduler and results arrive on the main thread (RxAndroid); errors pass on unchanged to the
 * subscriber's error handler.
 */
package me.goldze.mvvmhabit.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class RxUtils {
    private RxUtils() {
    }

    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> exceptionTransformer() {
        return upstream -> upstream;
    }
}
