/*
 * Callback that forwards every invocation to the fragment's inbox navigation.
 */
package com.galvidex.textfree.call.login.view

import com.galvidex.base.util.ConsumableValue

/**
 * Observer that navigates to the inbox screen.
 */
internal class ContinueToInboxObserver(private val fragment: LoginWithEmailFragment) :
    Function2<ConsumableValue<Boolean>, Boolean, Unit> {
    /**
     * Neither argument is read, so a false flag still navigates.
     */
    override fun invoke(p1: ConsumableValue<Boolean>, p2: Boolean) {
        fragment.continueToInboxActivity()
    }
}
