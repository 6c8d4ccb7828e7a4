package com.galvidex.textfree.call.calling.viewmodel

import android.app.Application
import android.os.Handler
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.resources.StringIds
import com.galvidex.textfree.call.calling.view.ActiveCallFragment
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.date.PingerDateUtils
import javax.inject.Inject

class ActiveCallViewModel @Inject constructor(
    private val voiceManager: VoiceManager,
    private val pingerDateUtils: PingerDateUtils,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Contains information about the call status.
     */
    private val _statusText = MutableLiveData("")
    val statusText: LiveData<String>
        get() = _statusText

    /**
     * Updates the call status.
     *
     * @param isCallActive True if the call is active, false otherwise
     * @param handler The handler to send the delayed message
     */
    fun updateCallStatus(isCallActive: Boolean, handler: Handler) {
        // An inactive call clears the text and schedules no further message.
        if (!isCallActive) {
            _statusText.value = ""
            return
        }

        // A null active call means the call is ending. It is shown as such rather than cleared.
        voiceManager.activeCall?.let { activeCall ->
            if (activeCall.isEstablished()) {
                _statusText.value = pingerDateUtils.formatDuration(
                    activeCall.callStatistics.callDurationSeconds.toLong(),
                    StringIds.duration_format
                )
                // Schedules message 7001 on the caller's handler to drive the next refresh. Only
                // the established branch reschedules, so updates stop once the call is not
                // established or gone.
                handler.sendEmptyMessageDelayed(
                    7001,
                    ActiveCallFragment.retryDelayMillis
                )
            } else {
                // The call exists but is not yet established, so no duration is available.
                _statusText.value = getApplication<Application>().getString(StringIds.call_connecting)
            }
        } ?: run {
            // No active call left, so the call is ending
            _statusText.value = getApplication<Application>().getString(StringIds.call_ending)
        }
    }

}
