package app.rx.operators;

/**
 * Same element type in and out; the source goes to the base check.
 */
public final class BufferedFlowable<T> extends SourceOperator<T, T> {
  public BufferedFlowable(u2.c_2<T> source, int bufferSize, boolean unbounded, boolean delayError,
                          z2.a_2 onOverflow) {
    super(source);
  }
}
