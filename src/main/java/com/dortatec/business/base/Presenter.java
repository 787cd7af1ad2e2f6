/*
 * Base for presenters. BasePresenter holds its view and tracks RxJava 1 Subscriptions and RxJava 2
 * Disposables through weak references, so it never keeps them alive itself. Each add call first
 * drops entries that are finished or collected. unsubscribeAll cancels every live entry and
 * empties both lists, as QrCodeValidTimeActivity does in onDestroy. applySchedulers returns a
 * transformer that subscribes on the io scheduler and delivers on the Android main thread.
 */
package com.dortatec.business.base;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.disposables.Disposable;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public interface Presenter<V extends MvpView> {

    void unsubscribeAll();

    abstract class BasePresenter<V extends MvpView> implements Presenter<V> {

        /**
         * One shared instance serves every element type. applySchedulers casts it to the caller's
         * type, which works because the transformer only changes threads, not items.
         */
        private static Observable.Transformer schedulerTransformer = new Observable.Transformer<Object, Object>() {
            @Override
            public Observable<Object> call(Observable<Object> objectObservable) {
                return objectObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
        private final V view;
        private final List<WeakReference<Subscription>> subscriptions = new ArrayList<>();
        private List<WeakReference<Disposable>> disposables = new ArrayList<>();

        protected BasePresenter(V view) {this.view = view;}

        private void purgeSubscriptions() {
            Iterator<WeakReference<Subscription>> iterator = subscriptions.iterator();
            while (iterator.hasNext()) {
                WeakReference<Subscription> subscriptionRef = iterator.next();
                // Example: with entries [A unsubscribed, B live, C collected], the loop leaves
                // [B], and addSubscription then appends the new one to give [B, D].
                if ((subscriptionRef.get() == null || subscriptionRef.get().isUnsubscribed())) {
                    iterator.remove();
                }
            }
        }

        public void addDisposable(Disposable disposable) {
            Iterator<WeakReference<Disposable>> iterator = disposables.iterator();
            while (iterator.hasNext()) {
                WeakReference<Disposable> d = iterator.next();
                if (d.get() == null || d.get().isDisposed()) {
                    iterator.remove();
                }
            }
            // The list was purged by the same rule as purgeSubscriptions, keyed on isDisposed
            // instead of isUnsubscribed.
            disposables.add(new WeakReference(disposable));
        }


        public void addSubscription(Subscription subscription) {
            purgeSubscriptions(); //first purge to remove all subscription that in unsubscribed mode
            subscriptions.add(new WeakReference(subscription));
        }

        @Override
        public final void unsubscribeAll() {
            for (WeakReference<Subscription> s : subscriptions) {
                Subscription subscription = s.get();
                // A subscription that was already garbage-collected can no longer be reached here
                // and is skipped.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            subscriptions.clear();
            for (WeakReference<Disposable> s : disposables) {
                Disposable subscription = s.get();
                if (subscription != null && !subscription.isDisposed()) {
                    subscription.dispose();
                }
            }
            disposables.clear();
        }


        public V getView() {
            return view;
        }

        protected <D> Observable.Transformer<D, D> applySchedulers() {
            return (Observable.Transformer<D, D>) schedulerTransformer;
        }
    }
}
