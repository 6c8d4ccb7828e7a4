/*
 * Enumerates the reasons a receipt validation can fail.
 */
package errors

enum class ReceiptValidationReason {
    SYSTEM_ERROR,
    MISSING_PARAM,
    INVALID_PARAM,
    BAD_RECEIPT,
    REMOTE_API_ERROR,
    ACCOUNT_WITHOUT_PHONE,
    DEFAULT,
}
