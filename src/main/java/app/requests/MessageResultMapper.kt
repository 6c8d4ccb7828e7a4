package app.requests

import android.os.Message
import app.network.error.NetworkError
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.net.requests.Request

/**
 * Maps a handler [Message] to a [RequestResult], using the message's error flag, args, reason and payload.
 */
fun Message.toRequestResult() : RequestResult {
    val isError = MessageHelper.isError(this)
    return if (!isError) {
        // A null obj is accepted, but a non-null obj of another type throws ClassCastException.
        RequestResult.SuccessResult(this.obj as Request.RequestHolder<*>?)
    } else {
        val arg1 = this.arg1
        val arg2 = this.arg2
        val reason = this.data?.getString("reason", null)
        // Without a reason, the text of obj is used, and a null obj gives "null".
        val errorMessage = reason ?: this.obj.toString()
        RequestResult.ErrorResult(NetworkError(arg1, errorMessage, arg2))
    }
}
