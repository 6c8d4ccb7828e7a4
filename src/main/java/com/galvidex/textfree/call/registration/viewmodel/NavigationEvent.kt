/*
 * A closed set of navigation targets: the inbox, flagged with whether the flow began at login or
 * at registration, or the area-code screen with an assignment mode.
 */
package com.galvidex.textfree.call.registration.viewmodel

import registration.AssignNumberMode

sealed class NavigationEvent {
    data class NavigateToInbox(
        val startedFromLogin: Boolean,
        val startedFromRegistration: Boolean
    ) : NavigationEvent()

    data class NavigateToAreaCode(val assignNumberMode: AssignNumberMode) : NavigationEvent()
}
