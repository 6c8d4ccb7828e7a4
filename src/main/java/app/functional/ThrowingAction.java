/*
 * Cancellation action whose cancel may throw any checked exception.
 */
package app.functional;

public interface ThrowingAction {
    void cancel() throws Exception;
}
