/*
 * Moves the subscription to the source onto a Scheduler. subscribeActual hands SubscribeOnObserver
 * downstream first, then schedules SubscribeTask, which subscribes the source to that observer on
 * the scheduler's thread. SubscribeOnObserver is itself an AtomicReference holding the scheduled
 * task's Disposable, while upstreamDisposable holds the source's; disposing clears both, so
 * cancelling before the task runs drops the task and cancelling later cuts the upstream. Items,
 * errors and completion pass straight through.
 */
package app.rx.operators2;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;

/**
 * Subscribes to the source on the specified scheduler.
 *
 * @param <T>
 *            the value type emitted through the observer.
 */
public final class SubscribeOnSingle<T> extends SourceSingle<T, T> {
    final Scheduler scheduler;

    public SubscribeOnSingle(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final Observer<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer);

        // Downstream gets the parent before anything is scheduled, so it can dispose even before
        // the source is subscribed.
        observer.onSubscribe(parent);
        io.reactivex.disposables.Disposable disposable = scheduler.scheduleDirect(new SubscribeTask(parent));

        // If downstream already disposed the parent, setOnce finds it disposed and disposes the
        // scheduled task at once.
        parent.setDisposable(disposable);

    }

    /* package-private */ final class SubscribeTask implements Runnable {
        private final SubscribeOnObserver<T> observer;

        SubscribeTask(SubscribeOnObserver<T> observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            // Runs on the scheduler's worker, so the source's subscription side effects happen
            // there.
            source.subscribe(observer);
        }
    }

    /* package-private */ static final class SubscribeOnObserver<T> extends AtomicReference<io.reactivex.disposables.Disposable> implements Observer<T>, io.reactivex.disposables.Disposable {

        final Observer<? super T> downstream;
        /**
         * Holds the source's Disposable, kept apart from the task Disposable stored in this
         * AtomicReference itself.
         */
        final AtomicReference<io.reactivex.disposables.Disposable> upstreamDisposable;

        SubscribeOnObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
            this.upstreamDisposable = new AtomicReference<io.reactivex.disposables.Disposable>();
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            // setOnce disposes an upstream that arrives after dispose, or a second one.
            DisposableHelper.setOnce(this.upstreamDisposable, d);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(upstreamDisposable);
            // Both references are disposed: the task, in case it has not run, and the source
            // subscription.
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // Reads only the task reference, which dispose marks along with upstream.
            return DisposableHelper.isDisposed(get());
        }

        void setDisposable(io.reactivex.disposables.Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
