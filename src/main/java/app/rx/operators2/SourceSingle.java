package app.rx.operators2;

import u2.f_2;

/**
 * Base class for operators running on top of another source.
 *
 * @param <T> the source value type
 * @param <U> the output value type
 */
abstract class SourceSingle<T, U> extends u2.e_2<U> {

    /**
     * Upstream that subclasses subscribe to. It is set once, by a constructor that only subclasses
     * in this package can call.
     */
    protected final f_2<T> source;

    SourceSingle(f_2<T> source) {
        this.source = source;
    }
}
