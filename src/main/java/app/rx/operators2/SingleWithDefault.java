package app.rx.operators2;

import java.util.NoSuchElementException;

import u2.f_2;
import u2.g_2;
import u2.i_2;
import u2.j_2;

/**
 * Emits the only element of the source, or the default value if the source is empty.
 *
 * @param <T> the value type
 */
public final class SingleWithDefault<T> extends i_2<T> {

    final f_2<? extends T> source;

    /**
     * May be null. An empty source then ends with NoSuchElementException instead of a value.
     */
    final T defaultValue;

    public  SingleWithDefault(f_2<? extends T> source, T defaultValue)
    {
        this.source = source;

        this.defaultValue = defaultValue;
    }

    @Override
    public void c(final j_2<? super T> observer) {
        // Each subscriber gets its own DefaultObserver, so the element and completion state are
        // never shared between subscriptions.
        source.a(new DefaultObserver<>(observer, defaultValue));
    }

    /**
     * Lets through only an exactly-one result: one element succeeds, two or more fail, and none
     * falls back to defaultItem.
     */
    static final class DefaultObserver<T>
            implements g_2<T>, x2.b_2
    {
        final j_2<? super T> downstream;

        final T defaultItem;

        /**
         * Null means no element seen yet, so a null element is treated the same as none.
         */
        T value;

        /**
         * Set on the first terminal event. Later elements and completions are dropped, and later
         * errors are not forwarded downstream.
         */
        boolean done;

        x2.b_2 upstream;

        DefaultObserver(j_2<? super T> actual, T defaultItem) {
            this.downstream = actual;
            this.defaultItem = defaultItem;
        }

        @Override
        public void a(x2.b_2 d) {
            // upstream is stored, and this observer handed downstream, only when the a3.b_2.t
            // check on the current and new upstream passes.
            if (a3.b_2.t(upstream, d)) {
                upstream = d;

                downstream.a(this);
            }
        }

        @Override
        public void b(Throwable e) {
            // A late error goes to i3.a_2.o instead, so downstream never sees two terminal events.
            if (done) {
                i3.a_2.o(e);
            } else {
                done = true;
                downstream.b(e);
            }
        }

        @Override
        public void c(T t) {
            if (done) {
                return;
            }
            T v = value;
            // A second element stops the source and fails. For example, a source emitting 1 then 2
            // ends with IllegalArgumentException.
            if (v != null) {
                done = true;
                upstream.dispose();

                downstream.b(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }
            value = t;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            T v = value;
            // Cleared before emitting, so this observer no longer holds the element.
            value = null;
            if (v == null) {
                v = defaultItem;
            }
            if (v != null) {
                downstream.onSuccess(v);
            } else {
                downstream.b(new NoSuchElementException());
            }
        }
    }
}
