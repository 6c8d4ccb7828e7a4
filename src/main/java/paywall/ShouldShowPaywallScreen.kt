package paywall

import javax.inject.Inject

/**
 * Decides whether the paywall comes up on the way into the app. This flavor has no such paywall
 * (its billing navigation opens none), so the answer is always no.
 */
class ShouldShowPaywallScreen @Inject constructor() {

    fun shouldShow(fromAppEntry: Boolean = false): Boolean = false
}
