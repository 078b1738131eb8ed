/*
 * A Single operator that subscribes to its source on the calling thread but delivers the source's
 * success or error on a given Scheduler. The inner observer serves as the downstream's Disposable
 * and as the scheduled task: it holds the upstream disposable, then swaps in the scheduled task
 * once a signal arrives, so dispose cancels whichever is current.
 */
package app.rx;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

/**
 * Signals the events on the specified Scheduler.
 *
 * @param <T> the value type
 */
public final class SingleObserveOn<T> extends Single<T> {

    final SingleSource<T> source;

    final Scheduler scheduler;

    public SingleObserveOn(SingleSource<T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new ObserveOnObserver<T>(observer, scheduler));
    }

    static final class ObserveOnObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable, Runnable {
        final SingleObserver<? super T> downstream;

        final Scheduler scheduler;

        /**
         * Written by onSuccess or onError before the task is scheduled, then read by run on the
         * scheduler's thread.
         */
        T value;
        Throwable error;

        ObserveOnObserver(SingleObserver<? super T> actual, Scheduler scheduler) {
            this.downstream = actual;
            this.scheduler = scheduler;
        }

        // Receives the upstream disposable
        @Override
        public void onSubscribe(Disposable d) {
            // setOnce accepts only the first disposable, so the downstream is told of the
            // subscription at most once.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            // Swapping the upstream disposable for the scheduled task means a dispose after this
            // point cancels the pending delivery.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        // Receives the upstream error
        @Override
        public void onError(Throwable e) {
            this.error = e;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            Throwable ex = error;
            // A stored error takes precedence; otherwise the stored value is delivered.
            if (ex != null) {
                downstream.onError(ex);
            } else {
                downstream.onSuccess(value);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
