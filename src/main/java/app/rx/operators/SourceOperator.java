package app.rx.operators;

/**
 * Base for operators with one upstream; the source is passed to a check before subclass code runs.
 */
abstract class SourceOperator<T, R> extends u2.c_2<R> {
  SourceOperator(u2.c_2<T> source) {
    b3.b_2.c(source, "source is null");
  }
}
