package app.di3;

import javax.inject.Provider;

/**
 * Provider that stores the {@link #get()} instance, making it a Singleton.
 *
 */
public final class MemoizedProvider<T> implements Provider<T> {
    private static final Object UNINITIALIZED = new Object();

    /**
     * The sentinel, not null, marks "not yet created", so a null result from the provider is
     * cached like any other value.
     */
    private volatile Object instance = UNINITIALIZED;
    private volatile Provider<T> provider;

    private MemoizedProvider(Provider<T> provider) {
        this.provider = provider;
    }

    /**
     * Wraps the provider provided so that it becomes a Singleton.
     * If the provider provided is already a {@link MemoizedProvider},
     * it is not re-wrapped.
     *
     * @param provider Provider to wrap (if not already a MemoizedProvider instance).
     * @return Memoized Provider instance.
     * @throws NullPointerException if provider is null
     */
    public static <P extends Provider<T>, T> Provider<T> wrap(final P provider) {
        Preconditions.requireInstance(provider);
        // Wrapping an existing MemoizedProvider again would add a second lock and cache for no
        // gain.
        if (provider instanceof MemoizedProvider) return provider;
        return new MemoizedProvider<T>(provider);
    }

    private static Object checkRecursiveResult(Object instance, Object newSingleton) {
        // A recursive get() on the same thread re-enters the lock and may already have stored a
        // value. The same object is accepted; a different one throws.
        if (!(instance == UNINITIALIZED || instance == newSingleton))
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + instance + " & " + newSingleton + ". This is likely "
                    + "due to a circular dependency.");
        return newSingleton;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
    @Override
    public T get() {
        Object result = this.instance;
        // Double-checked locking: the volatile read skips the lock once set, and the second read
        // inside the lock stops two threads from both calling the provider.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    // This reads this.instance rather than result, because a recursive call may
                    // have stored a value meanwhile.
                    this.instance = checkRecursiveResult(this.instance, result);
                    /* The provider is not needed again once the instance is stored. */
                    provider = null;
                }
            }
        }
        return (T) result;
    }
}
