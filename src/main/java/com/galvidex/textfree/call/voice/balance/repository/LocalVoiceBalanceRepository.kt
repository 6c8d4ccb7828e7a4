/*
 * Keeps the voice balance and its warning flags in VoiceBalanceDao, and skips balance updates
 * entirely when free calling is enabled. Updating the balance also sets or clears the low-minutes
 * warning around a 540-second limit. Each warning change is saved and then announced with a
 * RequestService message.
 */
package com.galvidex.textfree.call.voice.balance.repository

import features.FeatureFlag2
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import toothpick.InjectConstructor
import voicebalance.VoiceBalance
import voicebalance.VoiceBalanceCoordinator
import voicebalancestorage.VoiceBalanceDao

@InjectConstructor
class LocalVoiceBalanceRepository(
    private val classOfServicesPreferences: ClassOfServicesPreferences,
    private val pingerLogger: PingerLogger,
    private val requestService: RequestService,
    private val voiceBalanceDao: VoiceBalanceDao,
) : VoiceBalanceCoordinator {

    override fun getVoiceBalance(): VoiceBalance {
        return VoiceBalance(voiceBalanceDao.loadVoiceBalanceSeconds())
    }

    override fun updateVoiceBalance(newVoiceBalance: VoiceBalance) {
        // Balance updates are ignored for free-calling users
        if (!classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.FREE_CALLING)) {
            val oldVoiceBalance = voiceBalanceDao.loadVoiceBalanceSeconds()

            // The warning is turned on only by a drop into the low range. A drop from 600 to 540
            // sets it, but a rise from 500 to 520 leaves it as it was.
            if (newVoiceBalance.toSeconds() <= 540 && oldVoiceBalance > newVoiceBalance.toSeconds()) {
                pingerLogger.logInfo("VoiceBalanceRepository: updateVoiceBalance went below the low minute limit. LowMinutesBalanceWarning set to true")
                setLowMinutesWarning(true)
            }
            // Any balance above 540 clears the warning, even if it was already off, and the
            // announcement message is still sent.
            if (newVoiceBalance.toSeconds() > 540) {
                pingerLogger.logInfo("VoiceBalanceRepository: updateVoiceBalance went above the low minute limit. LowMinutesBalanceWarning set to false.")
                setLowMinutesWarning(false)
            }

            pingerLogger.logInfo("VoiceBalanceRepository: New voice balance: " + newVoiceBalance.toSeconds() + " sec")

            // An unchanged balance is logged but not written.
            if (newVoiceBalance.toSeconds() != oldVoiceBalance) {
                voiceBalanceDao.saveVoiceBalanceSeconds(newVoiceBalance.toSeconds())
            }
        }
    }

    override fun setOutOfMinutesWarning(enabled: Boolean) {
        voiceBalanceDao.saveOutOfMinutesWarning(enabled)
        // Announce the changed warning state
        requestService.sendMessage(2100)
    }

    override fun setLowMinutesWarning(enabled: Boolean) {
        voiceBalanceDao.saveLowMinutesWarning(enabled)
        // Announce the changed warning state
        requestService.sendMessage(2167)
    }

    /**
     * Holds the amount credited by one increase, kept apart from the balance itself.
     * UpdateVoiceBalance reads it back for its 600-second check.
     */
    override fun storeBalanceSeconds(amount: Int) {
        voiceBalanceDao.saveBalanceSeconds(amount)
    }

    override fun getBalanceSeconds(): Int {
        return voiceBalanceDao.loadBalanceSeconds()
    }
}
