/*
 * Registration event whose singleton subclasses fix the "status" attribute to Confirmed, Declined
 * or Pending for the number choice.
 */
package com.galvidex.textfree.call.onboarding

/** Logs the status of the Pinger number selection */
sealed class PingerNumberSelectedEvent(private val status: String) : RegistrationLogFlow.RegistrationEvent(
    "Pinger Number Selected", "status" to status
) {

    object PingerNumberConfirmed : PingerNumberSelectedEvent("Confirmed")

    object PingerNumberDeclined : PingerNumberSelectedEvent("Declined")

    object PingerNumberPending : PingerNumberSelectedEvent("Pending")
}
