/*
 * Offers three immediate replacement choices, differing in date or price updates, plus deferred.
 */
package billing2

enum class ReplaceMode {
    IMMEDIATE_WITH_BILLING_DATE_UPDATED,
    IMMEDIATE_WITH_PRICE_CHARGE_UPDATED,
    IMMEDIATE_WITHOUT_PRICE_OR_DATE_UPDATES,
    DEFERRED
}
