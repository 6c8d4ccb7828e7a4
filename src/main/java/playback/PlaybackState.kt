/*
 * A closed set of voicemail playback states, each carrying its item; Play also flags a first play.
 */
package playback

import app.chat.items.VoicemailEventItemModel

sealed class PlaybackState {
    data class Play(val item: VoicemailEventItemModel, val firstPlay: Boolean) : PlaybackState()
    data class Pause(val item: VoicemailEventItemModel) : PlaybackState()
    data class ViewFullTranscription(val item: VoicemailEventItemModel) : PlaybackState()
}
