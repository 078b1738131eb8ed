/*
 * Adapts an ObservableSource into a Maybe of its sole item through singleElement: an empty source
 * completes empty, one item succeeds, and more than one signals an error.
 */
package app.rx.operators2;

import io.reactivex.Maybe;
import io.reactivex.ObservableSource;

/**
 * @param <T> the value type
 */
public final class SingleOf<T> extends Maybe<T> {

    final ObservableSource<T> source;

    public SingleOf(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(io.reactivex.MaybeObserver<? super T> observer) {
        io.reactivex.Observable.wrap(source).singleElement().subscribe(observer);
    }

}
