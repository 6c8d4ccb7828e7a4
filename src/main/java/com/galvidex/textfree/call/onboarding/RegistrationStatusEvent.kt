/*
 * Registration event whose subclasses set the "status" attribute to a created, error or
 * reCAPTCHA-needed outcome.
 */
package com.galvidex.textfree.call.onboarding

/** Logs the status of a registration */
sealed class RegistrationStatusEvent(status: String) : RegistrationLogFlow.RegistrationEvent(
    "Registration Status", "status" to status
) {

    object RegistrationCreated : RegistrationStatusEvent("Created")

    /**
     * Code 500 logs status "Error-500".
     */
    data class RegistrationError(val code: Int) : RegistrationStatusEvent("Error-$code")

    object RegistrationNeedsReCaptcha : RegistrationStatusEvent("ReCaptcha Needed")
}
