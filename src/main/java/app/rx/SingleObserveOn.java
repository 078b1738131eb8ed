package app.rx;

import java.util.concurrent.atomic.AtomicReference;

import u2.h_2;
import u2.i_2;
import u2.j_2;
import u2.k_2;
import x2.b_2;

/**
 * Signals the events on the specified Scheduler.
 *
 * @param <T> the value type
 */
public final class SingleObserveOn<T> extends i_2<T> {

    final k_2<T> source;

    final h_2 scheduler;

    public SingleObserveOn(k_2<T> source, h_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void c(j_2<? super T> observer) {
        source.a(new ObserveOnObserver<T>(observer, scheduler));
    }

    /**
     * Holds the outcome until the scheduler runs this object, so delivery to downstream happens on
     * the scheduler's thread.
     */
    static final class ObserveOnObserver<T> extends AtomicReference<b_2> implements j_2<T>, b_2, Runnable {
        final j_2<? super T> downstream;

        final h_2 scheduler;

        T value;
        Throwable error;

        ObserveOnObserver(j_2<? super T> actual, h_2 scheduler) {
            this.downstream = actual;
            this.scheduler = scheduler;
        }

        // Receives the upstream disposable
        @Override
        public void a(b_2 d) {
            // Downstream receives this observer rather than the upstream disposable, so disposing
            // from downstream reaches dispose() here.
            if (a3.b_2.j(this, d)) {
                downstream.a(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // The value is stored before the task is scheduled, because run reads it from the
            // field.
            this.value = value;
            a3.b_2.c(this, scheduler.b(this));
        }

        // Receives the upstream error
        @Override
        public void b(Throwable e) {
            this.error = e;
            a3.b_2.c(this, scheduler.b(this));
        }

        @Override
        public void run() {
            // The error is checked first. A null error means success, even when the value is null.
            Throwable ex = error;
            if (ex != null) {
                downstream.b(ex);
            } else {
                downstream.onSuccess(value);
            }
        }

        @Override
        public void dispose() {
            a3.b_2.a(this);
        }
    }
}
