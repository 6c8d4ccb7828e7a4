/*
 * Reports billing connection state: idle, or failed with a response code.
 */
package app.billing2

sealed class ConnectionResult {
    object Idle : ConnectionResult()
    data class Failure(val reason: BillingResponseCode) : ConnectionResult()
}
