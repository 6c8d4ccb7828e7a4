/*
 * Builds the call-quality view state from the voice manager's connection quality and the signal
 * strength text. It exposes that state as read-only LiveData, which holds no value until
 * publishState is first called.
 */
package com.galvidex.textfree.call.calling.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.voice.VoiceQualityViewInfo
import com.galvidex.textfree.call.util.calling.PTAPISignalStrengthProvider
import com.galvidex.textfree.call.util.extensions.android.getQualityIconResource
import com.galvidex.textfree.call.voice.managers.VoiceManager
import javax.inject.Inject

class CallScreenViewModel @Inject constructor(
    private val voiceManager: VoiceManager,
    private val ptapiSignalStrengthProvider: PTAPISignalStrengthProvider
) : ViewModel() {
    private val _uiState = MutableLiveData<VoiceQualityViewInfo>()

    val uiState: LiveData<VoiceQualityViewInfo> get() = _uiState

    private fun createState(): VoiceQualityViewInfo {
        val quality = voiceManager.getConnectionQuality()
        val netQuality = ptapiSignalStrengthProvider.getSignalStrengthText()
        // Throws NullPointerException when the voice manager reports no connection quality, so
        // publishState must only run while a quality is available.
        val netQualityIcon = quality!!.getQualityIconResource()

        return VoiceQualityViewInfo(
            netQuality,
            netQualityIcon
        )
    }

    fun publishState() {
        // Assigning value must happen on the main thread, so callers of publishState need to be on
        // it.
        _uiState.value = createState()
    }
}
