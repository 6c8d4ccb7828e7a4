/*
 * Describes the playback actions on a voicemail item: play, pause, or seek to a position.
 */
package com.galvidex.textfree.call.adapter.base.ui.composable

import app.chat.items.VoicemailMediaData

sealed class PlaybackEvent {
    data class Play(val item: VoicemailMediaData) : PlaybackEvent()
    data class Pause(val item: VoicemailMediaData) : PlaybackEvent()
    /**
     * No range is enforced on position here, so the handler decides what scale it uses.
     */
    data class Seek(val item: VoicemailMediaData, val position: Float) : PlaybackEvent()
}
