/*
 * Maps a network auth-failure code to one response: posting an error dialog on the global dialog
 * channel, forcing a logout, or logging a warning. A forced logout sends message 1054 through the
 * RequestService instance and then logs the reason at SEVERE. As a singleton, one instance handles
 * every failure that reaches it.
 */
package com.galvidex.textfree.call.net

import app.network.config.NetworkAuthFailure
import com.galvidex.common.app.AuthErrorDialogState
import com.galvidex.common.app.GlobalDialogChannel
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.util.helpers.AccountUtils
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerAuthFailure @Inject constructor(
    private val profile: FlavorProfile,
    private val accountUtils: AccountUtils,
    private val globalDialogChannel: GlobalDialogChannel,
    private val pingerLogger: PingerLogger
) : NetworkAuthFailure {

    override fun onAuthFailure(errorCode: Int) {
        // Codes -1 and -16 post two different dialogs, while 602/603 and 609 all force a logout
        // and differ only in the logged reason.
        when (errorCode) {
            -1 ->
                globalDialogChannel.postDialog(AuthErrorDialogState.GeneralAuthErrorDialog)

            602,
            603 ->
                forceLogout("User auth was unsuccessful. Forcing logout.")

            609 ->
                forceLogout("User was upgraded from TextFree")

            -16 ->
                globalDialogChannel.postDialog(AuthErrorDialogState.SeverAuthenticationFailed)

            else -> {
                // Any other code forces a logout only when the account check is true and the
                // profile check is false; for example, code 500 with any other combination of the
                // two checks is just logged at WARNING.
                if (accountUtils.isTextfreeAccount() && !profile.isTextfree()) {
                    forceLogout("Auth error when accessing the shared account. Forcing logout.")
                } else {
                    pingerLogger.logToUnifiedLogger(
                        Level.WARNING,
                        "onAuthFailure unhandled error: $errorCode"
                    )
                }
            }
        }
    }

    /**
     * The message is sent before the reason is logged, so the log line comes after the logout
     * request.
     */
    fun forceLogout(reason: String) {
        RequestService.getInstance().sendMessage(1054)
        pingerLogger.logToUnifiedLogger(Level.SEVERE, reason)
    }
}
