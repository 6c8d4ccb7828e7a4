/*
 * Passes through the signal support string from the injected PTAPI signal strength provider,
 * unchanged.
 */
package com.galvidex.common.providers

import com.galvidex.textfree.call.util.calling.PTAPISignalStrengthProvider
import javax.inject.Inject

class PTAPISignalSupportProvider @Inject constructor(
    private val ptapiSignalStrengthProvider: PTAPISignalStrengthProvider
) {
    fun getSignalSupport(): String {
        return ptapiSignalStrengthProvider.getSignalSupport()
    }
}
