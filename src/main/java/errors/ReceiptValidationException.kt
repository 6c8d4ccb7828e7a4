/*
 * Throwable pairing a receipt validation failure reason with retry timing.
 */
package errors

class ReceiptValidationException(val reason: ReceiptValidationReason, val retryInfo: RetryInfo) : Throwable()
