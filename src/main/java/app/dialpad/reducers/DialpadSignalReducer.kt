/*
 * Refreshes the dialpad's voice-quality info from the voice manager's current connection quality
 * and the provider's signal text, and shows the quality view only when the call-state checker
 * reports availability.
 */
package app.dialpad.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewState
import com.galvidex.textfree.call.util.CallStateChecker
import com.galvidex.textfree.call.util.calling.PTAPISignalStrengthProvider
import com.galvidex.textfree.call.util.extensions.android.getQualityIconResource
import com.galvidex.textfree.call.voice.managers.VoiceManager
import app.voice.VoiceQualityViewInfo

class DialpadSignalReducer(
    private val voiceManager: VoiceManager,
    private val ptapiSignalStrengthProvider: PTAPISignalStrengthProvider,
    private val callStateChecker: CallStateChecker
) : ViewStateMapper<DialpadViewState> {

    private fun buildSignalState(): VoiceQualityViewInfo {
        // Requires a non-null connectionQuality; a null value makes the !! below throw
        // NullPointerException, and the reduce call fails.
        val quality = voiceManager.connectionQuality
        return VoiceQualityViewInfo(
            signalStrengthText = ptapiSignalStrengthProvider.signalStrengthText(),
            connectionQualityIcon = quality!!.getQualityIconResource()
        )
    }

    override suspend fun reduce(viewState: DialpadViewState): DialpadViewState {
        // Both values are read at reduce time, not at construction.
        return viewState.copy(
            voiceQualityViewInfo = buildSignalState(),
            shouldShowQualityView = callStateChecker.isAvailable()
        )
    }
}
