/*
 * Sends a crash report saved in persistent preferences once the network is connected, clearing the
 * saved marker first.
 */
package com.galvidex.common.app

import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.textfree.call.net.requests.providers.PostCrashReportRequestProvider
import com.galvidex.utilities.network.NetworkUtils
import javax.inject.Inject

class SendCrashReport @Inject constructor(
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
    private val networkUtils: NetworkUtils,
    private val postCrashReportRequestProvider: PostCrashReportRequestProvider
) {
    fun sendPendingCrashReport() {
        val datestamp = persistentApplicationPreferences.lastUncaughtExceptionDatestamp
        // A positive datestamp marks a pending report; with no network, it stays pending for a
        // later call.
        if (datestamp > 0 && networkUtils.isNetworkConnected()) {
            // Cleared before sending, so each stored crash is attempted at most once, even if no
            // throwable is stored or the send fails.
            persistentApplicationPreferences.lastUncaughtExceptionDatestamp = -1L
            persistentApplicationPreferences.lastUncaughtExceptionThrowable?.let { throwable ->
                postCrashReportRequestProvider.createCrashReportRequest(datestamp, throwable).send()
            }
        }
    }
}
