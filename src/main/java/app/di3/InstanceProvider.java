package app.di3;

/**
 * Factory for a simple Provider that returns the instance passed in the
 * constructor.
 *
 */
public final class InstanceProvider<T> implements ScopedProvider<T> {
    /**
     * Final, so every get() returns the same reference given at construction.
     */
    private final T instance;

    private static final InstanceProvider<Object> NULL_INSTANCE = new InstanceProvider<Object>(null);

    private InstanceProvider(T instance) {
        this.instance = instance;
    }

    /**
     * Factory that returns a {@link ScopedProvider} that will always return
     * the same instance.
     *
     * @param instance Instance for the provider to return.
     * @return Provider that will always return the instance provided.
     * @throws NullPointerException if instance is <code>null</code>.
     */
    @SuppressWarnings("unchecked") // raw construction cast to InstanceProvider<T>
    public static <T> ScopedProvider<T> ofInstance(T instance) {
        // Null is rejected here, so a provider built through this factory never returns null. The
        // raw constructor call is cast back to the caller's type.
        return (InstanceProvider<T>) new InstanceProvider(Preconditions.checkNotNull(instance,
                "instance cannot be null"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T get() {
        return instance;
    }
}
