package com.galvidex.textfree.call.onboarding

/** Logs the type of registration that starts */
sealed class RegistrationStartEvent(type: String) : RegistrationLogFlow.RegistrationEvent(
    "Registration Start", "type" to type
) {

    /**
     * The "type" attribute records Google or manual registration.
     */
    object RegistrationStartGoogle : RegistrationStartEvent("Google")

    object RegistrationStartManual : RegistrationStartEvent("Manual")
}
