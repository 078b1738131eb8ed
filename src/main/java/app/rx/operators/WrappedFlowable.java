package app.rx.operators;

/**
 * Same element type in and out; the source goes to the base check.
 */
public final class WrappedFlowable<T> extends SourceOperator<T, T> {
  public WrappedFlowable(u2.c_2<T> source) { super(source);}
}
