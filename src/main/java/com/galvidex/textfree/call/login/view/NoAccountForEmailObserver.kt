package com.galvidex.textfree.call.login.view

import com.galvidex.base.util.ConsumableValue

/**
 * Observer that handles the error of no account existing for the email.
 */
internal class NoAccountForEmailObserver(private val fragment: LoginWithEmailFragment) :
    Function2<ConsumableValue<Boolean>, Boolean, Unit> {
    /**
     * Ignores both arguments; every call handles the missing account, even with p2 false.
     */
    override fun invoke(p1: ConsumableValue<Boolean>, p2: Boolean) {
        fragment.handleErrorNoAccountForEmail()
    }
}
