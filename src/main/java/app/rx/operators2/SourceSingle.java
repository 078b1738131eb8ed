package app.rx.operators2;

import io.reactivex.ObservableSource;

/**
 * Base class for operators running on top of another source.
 *
 * @param <T> the source value type
 * @param <U> the output value type
 */
abstract class SourceSingle<T, U> extends io.reactivex.Observable<U> {

    /**
     * Upstream that subclasses subscribe to. It is set once, by a constructor that only subclasses
     * in this package can call.
     */
    protected final ObservableSource<T> source;

    SourceSingle(ObservableSource<T> source) {
        this.source = source;
    }
}
