package com.galvidex.textfree.call.verificationcode

import com.galvidex.common.logger.PingerLogger
import java.util.logging.Level
import javax.inject.Inject

/**
 * Verification code logging helper class.
 */
class VerificationCodeLogger @Inject constructor(
    private val pingerLogger: PingerLogger
) {

    /**
     * Logs the message to the Unified Logger.
     */
    fun log(level: Level, message: String) {
        // Every message gets a fixed prefix, e.g. "[verificationCode]: No verification codes to
        // unmask".
        pingerLogger.logToUnifiedLogger(level, "[$VERIFICATION_CODE]: $message")
    }

    companion object {
        private const val VERIFICATION_CODE = "verificationCode"
    }
}
