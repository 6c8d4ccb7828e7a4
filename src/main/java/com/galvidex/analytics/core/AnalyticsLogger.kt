/*
 * Declares a per-item reason-string check and an event upload operation.
 */
package com.galvidex.analytics.core

import com.galvidex.analytics.ItemToLog

interface AnalyticsLogger {

    fun getInvalidReason(itemToLog: ItemToLog): String

    fun uploadEvents()
}
