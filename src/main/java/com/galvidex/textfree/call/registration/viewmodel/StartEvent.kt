/*
 * A start-up event for the inbox that records whether the flow came from login, registration or an
 * expired number.
 */
package com.galvidex.textfree.call.registration.viewmodel

sealed class StartEvent {
    data class StartInbox(
        val startedFromLogin: Boolean,
        val startedFromRegistration: Boolean,
        val startedFromExpiredNumber: Boolean
    ) : StartEvent()
}
