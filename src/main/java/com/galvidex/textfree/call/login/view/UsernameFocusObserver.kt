package com.galvidex.textfree.call.login.view

import com.galvidex.base.util.ConsumableValue

/**
 * Observer that focuses the username field or prepopulates it.
 */
internal class UsernameFocusObserver(private val fragment: LoginWithEmailFragment) :
    Function2<ConsumableValue<Boolean>, Boolean, Unit> {
    /**
     * Ignores both arguments, so focus or prepopulation runs on every call, false included.
     */
    override fun invoke(p1: ConsumableValue<Boolean>, p2: Boolean) {
        fragment.setUsernameFocusOrPrePopulate()
    }
}
