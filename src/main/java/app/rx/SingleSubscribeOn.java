package app.rx;

import java.util.concurrent.atomic.AtomicReference;

import a3.e_2;
import u2.h_2;
import u2.i_2;
import u2.j_2;
import u2.k_2;
import x2.b_2;

/**
 * Subscribes the downstream observer to the given source on the given Scheduler.
 *
 * @param <T> the value type
 */
public final class SingleSubscribeOn<T> extends i_2<T> {
    final k_2<? extends T> source;
    final h_2 scheduler;

    public SingleSubscribeOn(k_2<? extends T> source, h_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void c(j_2<? super T> observer) {
        // Downstream gets the parent before the subscription is scheduled, so it can dispose
        // before the source is ever subscribed.
        SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer, source);
        observer.a(parent);

        b_2 f = scheduler.b(parent);

        // The scheduled work is kept in task so that dispose() also cancels a subscription still
        // pending.
        parent.task.a(f);
    }

    static final class SubscribeOnObserver<T> extends AtomicReference<b_2> implements j_2<T>, b_2, Runnable {

        final j_2<? super T> downstream;

        final e_2 task;

        final k_2<? extends T> source;

        SubscribeOnObserver(j_2<? super T> actual, k_2<? extends T> source) {
            this.downstream = actual;
            this.source = source;
            this.task = new e_2();
        }

        // Receives the upstream disposable
        @Override
        public void a(b_2 d) {
            a3.b_2.j(this, d);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        // Receives the upstream error
        @Override
        public void b(Throwable e) {
            downstream.b(e);
        }

        @Override
        public void dispose() {
            a3.b_2.a(this);
            // Releases both the upstream disposable and the scheduled subscription task.
            task.dispose();
        }

        @Override
        public void run() {
            // The source is subscribed on the scheduler's thread. Results pass straight through
            // without switching threads again.
            source.a(this);
        }
    }
}
