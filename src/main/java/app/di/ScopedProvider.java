package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * Caches the first value obtained from the wrapped provider.
 */
public final class ScopedProvider<T> implements Provider<T> {
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> delegate;
  private volatile Object instance = UNINITIALIZED;

  private ScopedProvider(Provider<T> delegate) {
    this.delegate = delegate;
  }

  /**
   * An already scoped provider is returned unchanged, so caches are never stacked.
   */
  public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
    Preconditions.checkNotNull(delegate);
    if (delegate instanceof ScopedProvider) {
      return delegate;
    }
    return new ScopedProvider<T>(delegate);
  }

  public static Object checkReentrantResult(Object currentResult, Object resultToReturn) {
    if (currentResult != UNINITIALIZED && currentResult != resultToReturn) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + currentResult
              + " & "
              + resultToReturn
              + ". This is likely due to a "
              + "circular dependency.");
    }
    return resultToReturn;
  }

  @Override
  public T get() {
    Object local = instance;
    // Double-checked locking: the volatile read skips the lock once a value is cached.
    if (local == UNINITIALIZED) {
      synchronized (this) {
        local = instance;
        if (local == UNINITIALIZED) {
          local = delegate.get();
          // delegate.get may re-enter get on the same thread through a dependency cycle and store
          // a value first; a different result then throws.
          instance = checkReentrantResult(instance, local);
          // Null out the reference to the provider. We are never going to need it again, so we
          // can make it eligible for GC.
          delegate = null;
        }
      }
    }
    @SuppressWarnings("unchecked")
    T result = (T) local;
    return result;
  }
}
