package app.result

/**
 * Represents the result of an operation that can either succeed or fail.
 *
 * @param T The type of data returned on success.
 */
sealed class Result<out T> {

    /**
     * Represents a successful operation.
     *
     * @param data The data returned by the successful operation.
     */
    data class Success<T : Any>(val data: T) : Result<T>()

    /**
     * Represents a failed operation.
     *
     * @param throwable The optional {@link Throwable} that caused the failure.
     * @param message   The human-readable error message, derived from {@code throwable.message} when a throwable is provided.
     */
    data class Error(
        val throwable: Throwable? = null,
        val message: String = throwable?.message ?: ""
    ) : Result<Nothing>()
}
