package voicemail.transcript

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptIntent
import com.galvidex.textfree.call.voicemailtranscript.viewmodel.VoicemailTranscriptViewModel

interface IntentProcessorFactory {
    /**
     * Builds one suspendable task per intent, bound to the given view model instance, or null when
     * the intent has nothing to run.
     */
    fun createProcessor(
        intent: VoicemailTranscriptIntent,
        viewModel: VoicemailTranscriptViewModel
    ): SuspendTask?
}
