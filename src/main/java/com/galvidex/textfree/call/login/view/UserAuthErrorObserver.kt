/*
 * Callback that forwards every invocation to the fragment's user auth error handling.
 */
package com.galvidex.textfree.call.login.view

import com.galvidex.base.util.ConsumableValue

/**
 * Observer that handles a user auth error.
 */
internal class UserAuthErrorObserver(private val fragment: LoginWithEmailFragment) :
    Function2<ConsumableValue<Boolean>, Boolean, Unit> {
    /**
     * Both arguments are ignored, so even a false flag triggers handling.
     */
    override fun invoke(p1: ConsumableValue<Boolean>, p2: Boolean) {
        fragment.handleUserAuthError()
    }
}
