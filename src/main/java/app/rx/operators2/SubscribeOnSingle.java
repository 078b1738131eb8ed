package app.rx.operators2;

import java.util.concurrent.atomic.AtomicReference;

import u2.f_2;
import u2.g_2;
import u2.h_2;

/**
 * Subscribes to the source on the specified scheduler.
 *
 * @param <T>
 *            the value type emitted through the observer.
 */
public final class SubscribeOnSingle<T> extends SourceSingle<T, T> {
    /**
     * The handle this returns is kept in the parent, so dispose covers the scheduled task as well
     * as the source subscription.
     */
    final h_2 scheduler;

    public SubscribeOnSingle(f_2<T> source, h_2 scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void e(final g_2<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer);

        // Downstream receives parent before the task is scheduled, so it can dispose even before
        // the source is subscribed.
        observer.a(parent);
        x2.b_2 disposable = scheduler.b(new SubscribeTask(parent));

        // Stored after scheduling. If the task already ran, the source's handle sits in the
        // separate upstreamDisposable and is not overwritten.
        parent.setDisposable(disposable);

    }

    /* package-private */ final class SubscribeTask implements Runnable {
        private final SubscribeOnObserver<T> observer;

        SubscribeTask(SubscribeOnObserver<T> observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            // Runs on the scheduler's thread, so the source is subscribed there rather than on the
            // caller's thread.
            source.a(observer);
        }
    }

    /* package-private */ static final class SubscribeOnObserver<T> extends AtomicReference<x2.b_2> implements g_2<T>, x2.b_2 {

        /**
         * Two handles: this object's own reference holds the scheduler task, and
         * upstreamDisposable holds what the source passes in.
         */
        final g_2<? super T> downstream;
        final AtomicReference<x2.b_2> upstreamDisposable;

        SubscribeOnObserver(g_2<? super T> downstream) {
            this.downstream = downstream;
            this.upstreamDisposable = new AtomicReference<x2.b_2>();
        }

        @Override
        public void a(x2.b_2 d) {
            // Only the source's handle goes here. The task handle goes through setDisposable, so
            // neither replaces the other.
            a3.b_2.j(this.upstreamDisposable, d);
        }

        @Override
        public void b(Throwable t) {
            // Events pass straight through. This observer adds no terminal-state checks of its
            // own.
            downstream.b(t);
        }

        @Override
        public void c(T value2) {
            downstream.c(value2);
        }

        @Override
        public void dispose() {
            // Both the source subscription and the scheduled task are handled, whether dispose
            // comes before or after the task ran.
            a3.b_2.a(upstreamDisposable);
            a3.b_2.a(this);
        }

        void setDisposable(x2.b_2 d) {
            a3.b_2.j(this, d);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
