package app.errors

/**
 * A failed request, saying whether trying it again later can help: true for a network failure,
 * when the request never reached the server.
 */
class RetryableException(private val retryable: Boolean) : Exception() {

    fun isRetryable(): Boolean = retryable
}
