/*
 * Throwable pairing a subscription failure reason with retry timing.
 */
package errors

class SubscriptionException(val reason: SubscriptionErrorReason, val retryInfo: RetryInfo) : Throwable()
