/*
 * Presenters pass each request to addSubscription, which collects its subscription. The owning
 * view calls detachView when it is destroyed, which nulls baseView and unsubscribes the requests.
 */
package com.zaldenia.sdk.common.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the view and the running requests; each request runs on an IO thread and reports on the
 * main thread.
 */
public class BasePresenter<V> {
    /**
     * Each task this scheduler receives is posted to a Handler on the main looper, so subscriber
     * callbacks run on the UI thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Handler(Looper.getMainLooper())::post);
    public V baseView;
    private CompositeSubscription compositeSubscription;

    public BasePresenter(V view) {
        this.baseView = view;
    }

    public void detachView() {
        baseView = null;
        if (compositeSubscription != null && compositeSubscription.hasSubscriptions()) {
            // An RxJava CompositeSubscription that has been unsubscribed also unsubscribes
            // anything later added to it, at once.
            compositeSubscription.unsubscribe();
        }
    }

    public void addSubscription(Observable observable, Subscriber subscriber) {
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(observable.subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD).subscribe(subscriber));
    }
}
