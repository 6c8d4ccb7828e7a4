/*
 * Applies a newly received voice balance. If it differs from the stored one, it is saved through
 * the coordinator and the info bar is refreshed. If the balance grew from at least the minimum
 * limit, the credited seconds are stored, and the minutes-received flag, the out-of-minutes
 * warning and the background notification are handled. Whether or not anything changed, an
 * established call is then told to update its balance.
 */
package com.galvidex.textfree.call.voice.balance.domain.usecase

import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.app.TFApplication
import com.galvidex.textfree.call.notifications.PingerNotificationManager
import com.galvidex.textfree.call.notifications.minutes.MinutesNotificationTitleProvider
import com.galvidex.textfree.call.util.helpers.InfobarController
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.voice.CallState
import com.galvidex.voice.PTAPICallBase
import toothpick.InjectConstructor
import toothpick.Lazy
import voicebalance.VoiceBalance
import voicebalance.VoiceBalanceCoordinator
import voicebalance.VoiceBalanceLimits
import java.util.logging.Level

@InjectConstructor
class UpdateVoiceBalance(
    private val voiceBalanceRepository: VoiceBalanceCoordinator,
    private val pingerLogger: PingerLogger,
    private val applicationPreferences: ApplicationPreferences,
    private val pingerNotificationManager: PingerNotificationManager,
    private val tfApplication: TFApplication,
    private val voiceManager: Lazy<VoiceManager>,
    private val minutesNotificationTitleProvider: MinutesNotificationTitleProvider,
    private val infobarController: InfobarController,
) {

    /**
     * checkThreshold only gates the minutes-received flag. A null base means no call is updated.
     */
    fun updateBalance(newBalance: VoiceBalance, checkThreshold: Boolean, base: PTAPICallBase?) {
        val oldBalance: VoiceBalance = voiceBalanceRepository.getVoiceBalance()

        // Check for new balance
        if (oldBalance.compareTo(newBalance) != 0) {
            // Set new balance on Voice Balance Repository
            val currentVoiceBalance = VoiceBalance(newBalance.toSeconds())

            // The local repository ignores this write when free calling is enabled, but the info
            // bar is still refreshed.
            voiceBalanceRepository.updateVoiceBalance(currentVoiceBalance)
            infobarController.refresh()

            // Handle specific conditions dependent on new voiceBalance
            val isBalanceReset = (oldBalance.compareTo(VoiceBalanceLimits.minimum()) >= 0) && (oldBalance.compareTo(newBalance) < 0)

            // Example: old 120 s, new 720 s, with 120 at or above the minimum. The branch runs and
            // stores 600 received seconds. A drop from 720 to 120 skips the branch.
            if (isBalanceReset && newBalance.minus(oldBalance).toLong() > 0L) {
                pingerLogger.log(
                    Level.INFO,
                    "seconds received: " + newBalance.minus(oldBalance) + " is Background " + tfApplication.isInBackground(),
                )

                // Store the seconds received
                voiceBalanceRepository.storeBalanceSeconds(newBalance.minus(oldBalance).toSeconds())

                // The stored amount is read back, so the flag is set only when exactly 600 seconds
                // were credited in this update; 599 or 601 leave it untouched.
                if (checkThreshold && (voiceBalanceRepository.getBalanceSeconds() == 600)) {
                    applicationPreferences.setMinutesReceivedFlag(true)
                }

                // Set the out-of-minutes warning only while in the foreground
                voiceBalanceRepository.setOutOfMinutesWarning(
                    !applicationPreferences.isOutOfMinutesWarningSuppressed() && !tfApplication.isInBackground(),
                )
                // Show the notification while in the background
                if (tfApplication.isInBackground()) {
                    pingerNotificationManager.showMinutesNotification(minutesNotificationTitleProvider.getTitle())
                }
            }
        }

        // Pass the new balance on to an established call
        if (base != null && base.getCallState() == CallState.ESTABLISHED) {
            // VoiceManager is Lazy, so it is only resolved here. This step runs even when the
            // balance did not change.
            voiceManager.get().updateCallBalance(base)
        }
    }
}
