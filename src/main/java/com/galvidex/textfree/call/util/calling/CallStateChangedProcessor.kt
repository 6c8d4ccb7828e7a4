package com.galvidex.textfree.call.util.calling

import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.PstnRedirectManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Handles a PSTN redirect state that the server reported for the account.
 */
@Singleton
class CallStateChangedProcessor @Inject constructor(
    private val pingerLogger: PingerLogger
) {

    fun process(state: PstnRedirectManager.PstnRedirectState) {
        pingerLogger.logInfo("CallStateChangedProcessor: pstn redirect state changed to $state")
    }
}
