/*
 * Registration event with no parameter, so it is logged with an empty attribute list.
 */
package com.galvidex.textfree.call.onboarding

object PingerNumberSelectionStartedEvent : RegistrationLogFlow.RegistrationEvent(
    "Pinger Number Selection Started"
)
