package app.rx.operators;

/**
 * Both operator and consumer; a(T) has an empty body, so items are dropped.
 */
public final class NoOpSubscriber<T> extends SourceOperator<T, T> implements z2.c_2<T> {
  public NoOpSubscriber(u2.c_2<T> source) {
    super(source);
  }

  @Override public void a(T t) {
  }
}
