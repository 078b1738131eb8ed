/*
 * A Single operator that moves the subscription to its source onto a given Scheduler, while
 * success and error pass straight through on whatever thread the source emits them.
 * subscribeActual hands the downstream its Disposable first, then schedules run, which subscribes
 * the inner observer to the source.
 */
package app.rx;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes the downstream observer to the given source on the given Scheduler.
 *
 * @param <T> the value type
 */
public final class SingleSubscribeOn<T> extends Single<T> {
    final SingleSource<? extends T> source;
    final Scheduler scheduler;

    public SingleSubscribeOn(SingleSource<? extends T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer, source);
        // The downstream gets its Disposable before anything is scheduled, so it can cancel even
        // before the source is subscribed.
        observer.onSubscribe(parent);

        Disposable f = scheduler.scheduleDirect(parent);

        // The scheduled task is recorded so dispose can cancel it; if dispose has already run,
        // replace disposes f at once.
        parent.task.replace(f);
    }

    static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable, Runnable {

        final SingleObserver<? super T> downstream;

        /**
         * Holds the scheduled subscription task, kept apart from the upstream disposable that the
         * AtomicReference itself holds.
         */
        final SequentialDisposable task;

        final SingleSource<? extends T> source;

        SubscribeOnObserver(SingleObserver<? super T> actual, SingleSource<? extends T> source) {
            this.downstream = actual;
            this.source = source;
            this.task = new SequentialDisposable();
        }

        // Receives the upstream disposable
        @Override
        public void onSubscribe(Disposable d) {
            // The source's disposable is stored once so that dispose can reach it after run has
            // subscribed.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        // Receives the upstream error
        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void dispose() {
            // Both are disposed: the upstream if the source was already subscribed, and the task
            // in case run has not executed yet.
            DisposableHelper.dispose(this);
            task.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void run() {
            source.subscribe(this);
        }
    }
}
