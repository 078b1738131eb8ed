package app.rx.operators;

/**
 * Both operator and consumer; accept(T) has an empty body, so items are dropped.
 */
public final class NoOpSubscriber<T> extends SourceOperator<T, T> implements io.reactivex.functions.Consumer<T> {
  public NoOpSubscriber(io.reactivex.Flowable<T> source) {
    super(source);
  }

  @Override protected void subscribeActual(org.reactivestreams.Subscriber<? super T> s) {
    source.onBackpressureDrop(this).subscribe(s);
  }

  @Override public void accept(T t) {
  }
}
