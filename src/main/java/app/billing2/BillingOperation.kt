/*
 * Names the billing step being attempted, carried by failed purchase results.
 */
package app.billing2

enum class BillingOperation {
    ESTABLISH_CONNECTION,
    QUERY_PURCHASES,
    LAUNCH_BILLING_FLOW,
    QUERY_SKU_DETAILS,
    UPDATE_PURCHASE
}
