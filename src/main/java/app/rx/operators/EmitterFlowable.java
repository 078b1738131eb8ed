package app.rx.operators;

/**
 * Takes an emitter source and hands its items on without back-pressure.
 */
public final class EmitterFlowable<T> extends io.reactivex.Flowable<T> {
  final io.reactivex.Observable<T> source;

  public EmitterFlowable(io.reactivex.Observable<T> source) {
    this.source = source;
  }

  @Override protected void subscribeActual(org.reactivestreams.Subscriber<? super T> s) {
    source.toFlowable(io.reactivex.BackpressureStrategy.MISSING).subscribe(s);
  }
}
