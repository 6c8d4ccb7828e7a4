package com.galvidex.textfree.call.util.calling

import com.galvidex.textfree.call.util.extensions.android.toSignalStrength
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.providers.SignalStrengthLevelProvider
import com.galvidex.voice.system.NetworkType
import javax.inject.Inject

/**
 * Describes the voice connection as the voice engine (PTAPI) last reported it.
 */
class PTAPISignalStrengthProvider @Inject constructor(
    private val voiceManager: VoiceManager,
    private val signalStrengthLevelProvider: SignalStrengthLevelProvider
) {
    /**
     * The label of the current connection quality, e.g. "Good".
     */
    fun getSignalStrengthText(): String =
        signalStrengthLevelProvider.getStrengthLabel(voiceManager.connectionQuality.toSignalStrength())

    fun signalStrengthText(): String = getSignalStrengthText()

    /**
     * True when the voice engine is connected over Wi-Fi.
     */
    fun getSignalStrengthLabel(): Boolean =
        voiceManager.softphone?.lastNetworkType == NetworkType.WIFI

    /**
     * Quality and network as the voice engine reports them, for support emails, e.g. "GOOD (WIFI)".
     */
    fun getSignalSupport(): String {
        val networkType = voiceManager.softphone?.lastNetworkType ?: NetworkType.UNKNOWN
        return "${voiceManager.connectionQuality} ($networkType)"
    }
}
