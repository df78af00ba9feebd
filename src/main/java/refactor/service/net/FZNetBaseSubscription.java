/*
 * Subscribes the given subscriber to an observable, running the work on the RxJava io scheduler
 * and delivering results on the Android main thread.
 */
package refactor.service.net;

import java.util.concurrent.TimeUnit;

import refactor.common.utils.FZUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FZNetBaseSubscription {
    public static Subscription subscription(Observable observable, Subscriber sub) {
        FZUtils.checkNotNull(observable);
        FZUtils.checkNotNull(sub);
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(sub);
    }

    public static Subscription subscription(Observable observable, Subscriber sub, int timeout) {
        FZUtils.checkNotNull(observable);
        FZUtils.checkNotNull(sub);
        // If no item arrives within timeout milliseconds of subscribing or of the previous item,
        // onError receives a TimeoutException, delivered on the main thread.
        return observable.timeout(timeout, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(sub);
    }
}
