/*
 * Start input for the view model, carrying the optional source contact event.
 */
package com.galvidex.textfree.call.verificationcode.purchase.presentation

import events.AnalyticsEvent

sealed class ViewModelIntent {

    data class ViewModelCreated(val startedFrom: AnalyticsEvent.ContactEvent?) : ViewModelIntent()

}
