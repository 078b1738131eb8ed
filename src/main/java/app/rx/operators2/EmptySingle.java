package app.rx.operators2;

import u2.b_2;
import u2.f_2;

/**
 * @param <T> the source value type
 */
public final class EmptySingle<T> extends b_2 {

    public EmptySingle(f_2<T> source) {

    }

}
