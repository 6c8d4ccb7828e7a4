/*
 * Callback that forwards each received navigation event to the fragment's handleRegistrationEvent
 * and ignores the ConsumableValue wrapper it arrives with.
 */
package com.galvidex.textfree.call.registration.view

import com.galvidex.base.util.ConsumableValue
import com.galvidex.textfree.call.registration.viewmodel.NavigationEvent

internal class ViewStateLambda(private val fragment: RegisterWithEmailFragment) : (ConsumableValue<NavigationEvent>, NavigationEvent) -> Unit {
    override fun invoke(consumable: ConsumableValue<NavigationEvent>, t2: NavigationEvent) {
        fragment.handleRegistrationEvent(t2)
    }
}
