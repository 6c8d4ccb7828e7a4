/*
 * Parses a JSON response body into an APIResponse wrapping a GetBroadcastMessagesObject. The
 * payload adapter uses Kotlin reflection plus MessageStatusAdapter, and ApiResponseAdapter wraps
 * it to handle the envelope.
 */
package broadcast.message

import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.broadcast.message.model.GetBroadcastMessagesObject
import com.galvidex.pingerrestrequest.broadcast.message.model.MessageStatusAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.network.ResponseParser

class GetBroadcastMessagesParser : ResponseParser<GetBroadcastMessagesObject> {

    /**
     * Created once per parser instance and shared by every parse call on it.
     */
    private val messageAdapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(MessageStatusAdapter())
        .build()
        .adapter(GetBroadcastMessagesObject::class.java)

    private val responseAdapter = ApiResponseAdapter(messageAdapter)

    /**
     * Delegates entirely to fromJson, so its errors propagate to the caller.
     */
    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<GetBroadcastMessagesObject> {
        return responseAdapter.fromJson(input)
    }
}
