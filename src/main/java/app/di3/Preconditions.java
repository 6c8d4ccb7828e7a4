package app.di3;

/**
 * Null-check helpers.
 *
 */
public final class Preconditions {
    /**
     * Verifies that the <code>instance</code> provided is set.
     *
     * @param instance Instance to check if null.
     * @param clazz Class named in the exception message.
     * @throws IllegalStateException if instance is null.
     */
    public static <T> void checkIsSet(final T instance, final Class<T> clazz) {
        // Unlike the other checks, this one throws IllegalStateException, with the class's
        // canonical name in the message.
        if (instance == null)
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
    }

    /**
     * Verifies that the <code>instance</code> provided is not null.
     *
     * @param instance Instance to check if null.
     * @throws NullPointerException if instance is null.
     */
    public static <T> T requireInstance(final T instance) {
        // Calling getClass() on null throws NullPointerException with no custom message. The
        // returned class is discarded.
        instance.getClass();
        // The argument is returned so the check can be used inline, as wrap does.
        return instance;
    }

    /**
     * Verifies that the <code>instance</code> provided is not null.
     *
     * @param instance Instance to check if null.
     * @param message Exception message.
     * @throws NullPointerException if instance is null.
     */
    public static <T> T checkNotNull(final T instance, final String message) {
        // Here the caller's message is used, unlike in requireInstance.
        if (instance == null)
            throw new NullPointerException(message);
        return instance;
    }

    /**
     * Verifies that the return value from a component method is not null.
     *
     * @throws NullPointerException if instance is null
     */
    public static <T> T checkComponentReturn(final T instance) {
        // This check and checkProvidesReturn differ only in the message, which names the kind of
        // method that returned null.
        if (instance == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return instance;
    }

    /**
     * Verifies that the return value from a provides method is not null.
     *
     * @throws NullPointerException if instance is null
     */
    public static <T> T checkProvidesReturn(final T instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }
}
