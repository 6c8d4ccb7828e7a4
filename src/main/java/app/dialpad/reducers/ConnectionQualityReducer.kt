/*
 * Maps the dialpad view state to a copy whose voice-quality info pairs the icon for the connection
 * quality fixed at construction with signal text read from the provider.
 */
package app.dialpad.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewState
import com.galvidex.textfree.call.util.calling.PTAPISignalStrengthProvider
import com.galvidex.textfree.call.util.extensions.android.getQualityIconResource
import com.galvidex.voice.ConnectionQuality
import app.voice.VoiceQualityViewInfo

class ConnectionQualityReducer(
    private val newConnectionQuality: ConnectionQuality,
    private val ptapiSignalStrengthProvider: PTAPISignalStrengthProvider
) : ViewStateMapper<DialpadViewState> {

    /**
     * Built afresh on every reduce, so the signal text reflects the provider at that moment.
     */
    private fun buildSignalState() = VoiceQualityViewInfo(
        signalStrengthText = ptapiSignalStrengthProvider.signalStrengthText(),
        connectionQualityIcon = newConnectionQuality.getQualityIconResource()
    )

    override suspend fun reduce(viewState: DialpadViewState): DialpadViewState {
        return viewState.copy(voiceQualityViewInfo = buildSignalState())
    }
}
