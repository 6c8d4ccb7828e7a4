package com.galvidex.textfree.call.voicemailtranscript.viewmodel

/**
 * Represents the state of the view for the Voicemail Transcription screen.
 *
 * @param displayName Name displayed on the screen.
 * @param lastClickedUrl Url that was last clicked by the user.
 */
data class VoicemailTranscriptViewState(
    val displayName: String = "",
    val lastClickedUrl: String? = null
)
