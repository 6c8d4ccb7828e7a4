package com.galvidex.textfree.call.summary

import androidx.annotation.DrawableRes

/**
 * A class that holds information related to a completed call and is displayed on the call summary screen.
 *
 * @property duration The duration of the call.
 * @property callerName The name of the caller.
 * @property callType The type of the call (ex: incoming).
 * @property callTypeResourceId The type of call as a drawable.
 */
data class CallSummaryInfo(
    val duration: String,
    val callerName: String,
    val callType: String?,
    @DrawableRes val callTypeResourceId: Int
)
