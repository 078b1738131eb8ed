/*
 * Passes source items through, but signals an error when items arrive faster than downstream has
 * requested, using RxJava's back-pressure error operator.
 */
package app.rx.operators;

public final class IdentityFlowable<T> extends SourceOperator<T, T> {
  public IdentityFlowable(io.reactivex.Flowable<T> source) {
    super(source);
  }

  @Override protected void subscribeActual(org.reactivestreams.Subscriber<? super T> s) {
    new io.reactivex.internal.operators.flowable.FlowableOnBackpressureError<>(source).subscribe(s);
  }
}
