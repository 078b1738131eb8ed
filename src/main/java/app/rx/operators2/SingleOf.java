package app.rx.operators2;

import u2.d_2;
import u2.f_2;

/**
 * @param <T> the value type
 */
public final class SingleOf<T> extends d_2<T> {

    public SingleOf(f_2<T> source) {

    }

}
