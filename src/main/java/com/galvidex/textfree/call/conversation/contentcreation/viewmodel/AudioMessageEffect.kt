/*
 * One-off effects for the audio message screen: show a toast, send a recording (its path may be
 * null), or dismiss.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel

import com.galvidex.base.util.StringMessage

sealed class AudioMessageEffect {
    data class ShowToast(val text: StringMessage) : AudioMessageEffect()

    data class SendAudioMessage(val audioRecordPath: String?) : AudioMessageEffect()

    object Dismiss : AudioMessageEffect()
}
