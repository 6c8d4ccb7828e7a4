package app.di3;

import javax.inject.Provider;

/**
 * Marker interface for providers.
 *
 */
public interface ScopedProvider<T> extends Provider<T> {
}
