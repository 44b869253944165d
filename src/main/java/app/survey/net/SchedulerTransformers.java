/*
 * Holds reusable scheduler pairings for Rx chains, applied with compose().
 */
package app.survey.net;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerTransformers {


    /**
     * Subscribes upstream on the Schedulers.io() scheduler and delivers results on the Android main
     * thread.
     */
    public static <T> ObservableTransformer<T, T> ioMain() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn moves the upstream subscription onto io, while observeOn hands
                // onNext, onError and onComplete to the main thread, where BaseObserver updates
                // views.
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
