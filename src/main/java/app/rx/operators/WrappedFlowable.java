/*
 * On each subscription, keeps only the newest unrequested item from the source, via
 * onBackpressureLatest.
 */
package app.rx.operators;

public final class WrappedFlowable<T> extends SourceOperator<T, T> {
  public WrappedFlowable(io.reactivex.Flowable<T> source) { super(source);}

  @Override protected void subscribeActual(org.reactivestreams.Subscriber<? super T> s) {
    source.onBackpressureLatest().subscribe(s);
  }
}
