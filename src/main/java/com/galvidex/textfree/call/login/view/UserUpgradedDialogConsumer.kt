/*
 * Function object that forwards a Boolean consumable event to the login fragment's user-upgraded
 * dialog.
 */
package com.galvidex.textfree.call.login.view

import com.galvidex.base.util.ConsumableValue

/**
 * Shows the user upgraded dialog.
 */
internal class UserUpgradedDialogConsumer(private val fragment: LoginWithEmailFragment) :
    (ConsumableValue<Boolean>, Boolean) -> Unit {
    /**
     * Neither argument is read, so an event carrying false still opens the dialog.
     */
    override fun invoke(consumableValue: ConsumableValue<Boolean>, value: Boolean) {
        fragment.showUserUpgradedFromTFDialog()
    }
}
