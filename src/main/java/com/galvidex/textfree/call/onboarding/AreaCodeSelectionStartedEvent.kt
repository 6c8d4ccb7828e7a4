/*
 * Registration event with no parameter, so its attribute list is empty.
 */
package com.galvidex.textfree.call.onboarding

object AreaCodeSelectionStartedEvent : RegistrationLogFlow.RegistrationEvent(
    "Area Code Selection Started"
)
