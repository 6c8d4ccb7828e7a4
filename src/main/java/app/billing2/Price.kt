/*
 * Pairs a display price string with amountMicros and an optional currency code.
 */
package app.billing2

data class Price(
    val value: String,
    val amountMicros: Long,
    val currencyCode: String? = null
)
