/*
 * Marker interface: a Provider subtype that adds no members of its own.
 */
package app.di;

import javax.inject.Provider;

public interface ScopedProviderType<T> extends Provider<T> { }
