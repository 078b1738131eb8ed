package app.rx.operators;

/**
 * Same element type in and out; the source goes to the base check.
 */
public final class IdentityFlowable<T> extends SourceOperator<T, T> {
  public IdentityFlowable(u2.c_2<T> source) {
    super(source);
  }
}
