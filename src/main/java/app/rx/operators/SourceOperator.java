/*
 * Base for operators that hold one upstream Flowable; the constructor rejects a null source with a
 * NullPointerException.
 */
package app.rx.operators;

import io.reactivex.internal.functions.ObjectHelper;

abstract class SourceOperator<T, R> extends io.reactivex.Flowable<R> {
  protected final io.reactivex.Flowable<T> source;

  SourceOperator(io.reactivex.Flowable<T> source) {
    this.source = ObjectHelper.requireNonNull(source, "source is null");
  }
}
