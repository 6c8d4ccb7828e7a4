/*
 * A voicemail transcription's text, paired with an address string.
 */
package app.chat.items

data class VoicemailTranscriptionData (val messageText: CharSequence, val address: String)
