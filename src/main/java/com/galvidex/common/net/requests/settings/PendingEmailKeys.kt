/*
 * Maps the build SKU to the JSON key for the pending email, which is used both when reading and
 * when writing profiles.
 */
package com.galvidex.common.net.requests.settings

import com.galvidex.textfree.call.app.BuildManager

object PendingEmailKeys {
    /**
     * Returns current pending field name
     */
    fun pendingEmailKey(buildSku: BuildManager.BuildSku): String = when (buildSku) {
        BuildManager.BuildSku.TFA -> "textfreePendingNotifEmail"
        else -> "pendingVerificationEmail"
    }
}
