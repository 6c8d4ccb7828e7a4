/*
 * Builds a CrashReportRequest from the crash time and throwable, adding the injected date utility
 * so callers need not supply it.
 */
package com.galvidex.textfree.call.net.requests.providers

import com.galvidex.textfree.call.net.requests.log.CrashReportRequest
import com.galvidex.utilities.date.PingerDateUtils
import javax.inject.Inject

class PostCrashReportRequestProvider @Inject constructor(private val pingerDateUtils: PingerDateUtils) {

    fun createCrashReportRequest(crashDate: Long, ex: Throwable): CrashReportRequest {
        return CrashReportRequest(crashDate, ex, pingerDateUtils)
    }
}
