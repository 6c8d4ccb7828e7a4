/*
 * Decides whether a paywall may be dismissed, given whether that paywall is marked cancelable.
 */
package app.paywall

interface PaywallCancelPolicy {
    fun canCancel(isCancelablePaywall: Boolean): Boolean
}
