/*
 * Serves the dialpad screen: dialing hands the number to SendNameForPhoneNumberUseCase, and reload
 * (or refresh, which only delegates to it) fills three LiveData holders that the screen observes.
 * The minutes label, icon and color come from VoiceManager's remaining minutes and the user's
 * low-minutes preference, and MinutesVisibilityChecker decides whether they are shown. Connection
 * info comes from VoiceManager's connection quality and the signal-strength provider. Nothing is
 * published until reload runs, so observers see no value before the first call.
 */
package com.galvidex.textfree.call.dialpad

import resourceproviders.ColorProvider
import app.ui.StringProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.R
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase
import com.galvidex.textfree.call.util.calling.PTAPISignalStrengthProvider
import com.galvidex.textfree.call.util.extensions.android.toSignalStrength
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.voice.ConnectionQuality
import minutes.MinutesVisibilityChecker
import minutesinfo.MinutesInfo
import connectioninfo.ConnectionInfo
import javax.inject.Inject

class DialpadViewModel @Inject constructor(
    private val sendNameForPhoneNumberUseCase: SendNameForPhoneNumberUseCase,
    private val voiceManager: VoiceManager,
    private val ptapiSignalStrengthProvider: PTAPISignalStrengthProvider,
    private val userPreferences: UserPreferences,
    private val stringProvider: StringProvider,
    private val colorProvider: ColorProvider,
    private val minutesVisibilityChecker: MinutesVisibilityChecker
) : ViewModel() {

    private val minutesInfo = MutableLiveData<MinutesInfo>()
    private val minutesVisibility = MutableLiveData<Boolean>()
    private val connectionInfo = MutableLiveData<ConnectionInfo>()

    private fun buildMinutesInfo(): MinutesInfo {
        // The low-minutes flag picks the red icon and the lighter red text color together;
        // otherwise the grey icon and gray_88 color are used.
        val isCritical = userPreferences.isLowOnMinutes()

        return MinutesInfo(
            stringProvider.getString(R.string.minutes, voiceManager.getRemainingMinutes()),
            if (isCritical) R.drawable.clock_icon_red else R.drawable.clock_icon_grey,
            colorProvider.getColor(if (isCritical) R.color.red_lighter else R.color.gray_88)
        )
    }

    private fun buildConnectionInfo(): ConnectionInfo {
        val connectionQuality: ConnectionQuality = voiceManager.getConnectionQuality()
        // isGsmOff is always false here, and the signal strength is derived from the
        // ConnectionQuality through toSignalStrength.
        return ConnectionInfo(
            isGsmOff = false,
            isWifiEnabled = ptapiSignalStrengthProvider.getSignalStrengthLabel(),
            signalStrength = connectionQuality.toSignalStrength()
        )
    }

    private fun updateMinutesVisibility() {
        // When minutes are hidden only the flag is set, so minutesInfo keeps whatever value it
        // last held.
        if (minutesVisibilityChecker.shouldShowMinutes()) {
            minutesVisibility.value = true
            minutesInfo.value = buildMinutesInfo()
        } else {
            minutesVisibility.value = false
        }
    }

    fun dialAddress(addressE164: String) {
        sendNameForPhoneNumberUseCase.execute(addressE164)
    }

    fun getMinutesInfo(): LiveData<MinutesInfo> {
        return minutesInfo
    }

    fun getConnectionInfo(): LiveData<ConnectionInfo> {
        return connectionInfo
    }

    fun getMinutesVisibility(): LiveData<Boolean> {
        return minutesVisibility
    }

    fun refresh() {
        reload()
    }

    /**
     * LiveData.value may only be set on the main thread, so reload and refresh must be called from
     * it.
     */
    fun reload() {
        updateMinutesVisibility()
        connectionInfo.value = buildConnectionInfo()
    }
}
