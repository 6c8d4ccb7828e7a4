/*
 * Lists the failure reasons for billing calls, each paired with a description string, and is used
 * by connection and purchase failures.
 */
package app.billing2

/**
 * The description is a var, so reassigning it changes the value every holder of that constant
 * sees, because each enum constant is a single shared instance.
 */
enum class BillingResponseCode(var description: String) {
    BILLING_UNAVAILABLE(description = "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE"),
    SERVICE_UNAVAILABLE(description = "BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE"),
    DEVELOPER_ERROR(description = "BILLING_RESPONSE_RESULT_DEVELOPER_ERROR"),
    /**
     * This description drops the FATAL word, so it does not match its constant's name the way the
     * other descriptions do.
     */
    FATAL_ERROR(description = "BILLING_RESPONSE_RESULT_ERROR"),
    FEATURE_NOT_SUPPORTED(description = "BILLING_RESPONSE_RESULT_FEATURE_NOT_SUPPORTED"),
    ITEM_ALREADY_OWNED(description = "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED"),
    ITEM_NOT_OWNED(description = "BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED"),
    ITEM_UNAVAILABLE(description = "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE"),
    SERVICE_DISCONNECTED(description = "BILLING_RESPONSE_RESULT_SERVICE_DISCONNECTED"),
    SERVICE_TIMEOUT(description = "BILLING_RESPONSE_RESULT_SERVICE_TIMEOUT"),
    USER_CANCELED(description = "BILLING_RESPONSE_RESULT_USER_CANCELED"),
    UNKNOWN(description = "BILLING_RESPONSE_RESULT_UNKNOWN_RESULT_CODE");
}
