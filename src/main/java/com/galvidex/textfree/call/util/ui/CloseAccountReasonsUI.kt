package com.galvidex.textfree.call.util.ui

/**
 * The close-account reasons screen as [CloseAccountReasonsViewModel] drives it: the reason rows,
 * the progress spinner, and where the user goes once the request has answered.
 */
interface CloseAccountReasonsUI {

    fun showSpinner()

    fun hideSpinner()

    fun navigateToHome()

    fun showNoInternetMessage()

    fun navigateToSubscriptionReminderFragment()

    /**
     * Adds one reason row; solid hides the row's own bottom separator.
     */
    fun displayDeactivateReason(solid: Boolean, reasonCheckedPair: String)

    fun addSeparator()

    fun navigateToThankYouFragment()
}
