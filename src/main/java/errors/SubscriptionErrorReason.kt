/*
 * Enumerates the reasons a subscription operation can fail.
 */
package errors

enum class SubscriptionErrorReason {
    SYSTEM_ERROR,
    MISSING_PARAM,
    INVALID_PARAM,
    SUBSCRIPTION_EXPIRED,
    BAD_RECEIPT,
    REMOTE_API_ERROR,
    DEFAULT,
}
