package com.galvidex.textfree.call.login.view

import com.galvidex.base.util.ConsumableValue

/**
 * Shows the dialog asking for a valid login.
 */
internal class ProvideValidLoginDialogConsumer(private val fragment: LoginWithEmailFragment) :
    (ConsumableValue<Boolean>, Boolean) -> Unit {
    /**
     * The value is ignored, so false shows the dialog exactly as true does.
     */
    override fun invoke(consumableValue: ConsumableValue<Boolean>, value: Boolean) {
        fragment.showProvideValidLoginDialog()
    }
}
