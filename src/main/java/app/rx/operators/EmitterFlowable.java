package app.rx.operators;

/**
 * Takes an emitter source; the constructor keeps no reference to it.
 */
public final class EmitterFlowable<T> extends u2.c_2<T> {
  public EmitterFlowable(u2.e_2<T> source) {}
}
