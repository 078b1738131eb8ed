/*
 * Adapts an ObservableSource into a Completable: each subscriber is attached through
 * Observable.wrap and ignoreElements, so items are dropped and only completion or error reaches
 * the CompletableObserver.
 */
package app.rx.operators2;

import io.reactivex.Completable;
import io.reactivex.ObservableSource;

/**
 * @param <T> the source value type
 */
public final class EmptySingle<T> extends Completable {

    final ObservableSource<T> source;

    public EmptySingle(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(io.reactivex.CompletableObserver observer) {
        io.reactivex.Observable.wrap(source).ignoreElements().subscribe(observer);
    }

}
