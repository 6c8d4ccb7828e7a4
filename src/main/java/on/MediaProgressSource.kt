package on

import app.conversation2.MessageState
import com.galvidex.base.util.ConsumableValue
import kotlinx.coroutines.flow.Flow
import mediaprogress.MediaProgressEvent

/**
 * Gives the media transfer progress of one conversation item.
 */
interface MediaProgressSource {

    fun getMediaProgress(
        conversationItemId: Long,
        messageState: MessageState
    ): Flow<ConsumableValue<MediaProgressEvent>>
}
