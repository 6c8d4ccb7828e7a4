/*
 * Logs voicemail transcript MVI intents; both First and Second intents are written through
 * Logger2.e with their toString text.
 */
package com.galvidex.textfree.call.voicemailtranscript.viewmodel

import com.galvidex.base.mvi.IntentLogger
import toothpick.InjectConstructor
import up.VoicemailTranscriptIntent
import logging.Logger2

@InjectConstructor
class VoicemailTranscriptIntentTimberLogger : IntentLogger<VoicemailTranscriptIntent> {

    override fun logIntent(
        intent: VoicemailTranscriptIntent
    ) {
        // Any other intent type matches no branch and is not logged.
        when (intent) {
            is VoicemailTranscriptIntent.First, is VoicemailTranscriptIntent.Second -> Logger2.e("Handling intent: ${intent.toString()}")
        }}
}
