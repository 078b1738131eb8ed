/*
 * Turns an ObservableSource into a Single. DefaultObserver buffers at most one item and, on
 * completion, emits it, or the default when none arrived, or NoSuchElementException when the
 * default is null too. A second item disposes upstream and fails with IllegalArgumentException.
 * Each subscription gets its own DefaultObserver, which is also the Disposable handed downstream,
 * so disposing it cancels the source.
 */
package app.rx.operators2;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.NoSuchElementException;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * Emits the only element of the source, or the default value if the source is empty.
 *
 * @param <T> the value type
 */
public final class SingleWithDefault<T> extends Single<T> {

    final ObservableSource<? extends T> source;

    /**
     * May be null; an empty source then ends with NoSuchElementException.
     */
    final T defaultValue;

    public  SingleWithDefault(ObservableSource<? extends T> source, T defaultValue)
    {
        this.source = source;

        this.defaultValue = defaultValue;
    }

    @Override
    protected void subscribeActual(final SingleObserver<? super T> observer) {
        // Each subscriber gets its own DefaultObserver, so value and done are per subscription.
        source.subscribe(new DefaultObserver<>(observer, defaultValue));
    }

    static final class DefaultObserver<T>
            implements Observer<T>, io.reactivex.disposables.Disposable
    {
        final SingleObserver<? super T> downstream;

        final T defaultItem;

        /**
         * The buffered item, null until one arrives; RxJava forbids null items, so null can mark
         * that none arrived yet.
         */
        T value;

        /**
         * Set by the first terminal event or by a second item; after that onNext and onComplete
         * are ignored and onError goes to RxJavaPlugins.
         */
        boolean done;

        io.reactivex.disposables.Disposable upstream;

        DefaultObserver(SingleObserver<? super T> actual, T defaultItem) {
            this.downstream = actual;
            this.defaultItem = defaultItem;
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            // upstream is stored, and this observer handed downstream, only when the DisposableHelper.validate
            // check on the current and new upstream passes.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            // A late error goes to RxJavaPlugins.onError instead, so downstream never sees two terminal events.
            if (done) {
                RxJavaPlugins.onError(e);
            } else {
                done = true;
                downstream.onError(e);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            T v = value;
            // A second item fails the whole sequence: with items 1 then 2, this call sees value 1,
            // disposes upstream and signals IllegalArgumentException.
            if (v != null) {
                done = true;
                upstream.dispose();

                downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }
            value = t;
        }

        @Override
        public void dispose() {
            // Works once onSubscribe has stored upstream, which happens before this object is
            // handed downstream.
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

            T v = value;
            // Cleared so the observer no longer holds the item.
            value = null;
            if (v == null) {
                v = defaultItem;
            }
            // An empty source with default 5 succeeds with 5; with a null default it errors
            // instead.
            if (v != null) {
                downstream.onSuccess(v);
            } else {
                downstream.onError(new NoSuchElementException());
            }
        }
    }
}
