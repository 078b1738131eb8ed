/*
 * Flowable that applies RxJava's onBackpressureBuffer to its source on each subscription, using
 * the capacity and flags stored at construction.
 */
package app.rx.operators;

public final class BufferedFlowable<T> extends SourceOperator<T, T> {
  final int bufferSize;
  final boolean unbounded;
  final boolean delayError;
  /**
   * Run when the buffer overflows; with unbounded true the buffer grows instead of overflowing.
   */
  final io.reactivex.functions.Action onOverflow;

  public BufferedFlowable(io.reactivex.Flowable<T> source, int bufferSize, boolean unbounded, boolean delayError,
                          io.reactivex.functions.Action onOverflow) {
    super(source);
    this.bufferSize = bufferSize;
    this.unbounded = unbounded;
    this.delayError = delayError;
    this.onOverflow = onOverflow;
  }

  @Override protected void subscribeActual(org.reactivestreams.Subscriber<? super T> s) {
    // delayError and unbounded go in the library's argument order, which differs from this
    // constructor's order.
    source.onBackpressureBuffer(bufferSize, delayError, unbounded, onOverflow).subscribe(s);
  }
}
