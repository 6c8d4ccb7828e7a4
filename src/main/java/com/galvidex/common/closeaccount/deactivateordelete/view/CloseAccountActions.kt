package com.galvidex.common.closeaccount.deactivateordelete.view

/**
 * Interface for defining navigation and user interaction actions for the DeactivateOrDeleteAccountActivity.
 */
interface CloseAccountActions {
    /**
     * The hosting activity implements these, which keeps navigation that needs a Context out of
     * the composables.
     */
    fun startWelcome()
    fun openLearnMore()
    fun goBack()
    fun openSubscriptions()
}
