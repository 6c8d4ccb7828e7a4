/*
 * Parses a JSON response body into an APIResponse wrapping a BroadcastMessageSendResponseObject. A
 * Moshi adapter for the payload, configured with Kotlin reflection and MessageStatusAdapter, is
 * wrapped by ApiResponseAdapter, which parse delegates to.
 */
package broadcast.message

import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.broadcast.message.model.BroadcastMessageSendResponseObject
import com.galvidex.pingerrestrequest.broadcast.message.model.MessageStatusAdapter
import com.galvidex.pingerrestrequest.request.exception.ParseException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.network.ResponseParser

class BroadcastMessageSendResponseParser : ResponseParser<BroadcastMessageSendResponseObject>{

    /**
     * Built once per parser instance, so repeated parse calls reuse the same Moshi setup.
     */
    private val sendResponseAdapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(MessageStatusAdapter())
        .build()
        .adapter(BroadcastMessageSendResponseObject::class.java)

    private val responseAdapter = ApiResponseAdapter(sendResponseAdapter)

    /**
     * No handling happens here, so anything fromJson throws reaches the caller unchanged.
     */
    @Throws(ParseException::class)
    override fun parse(input: String): APIResponse<BroadcastMessageSendResponseObject> {
        return responseAdapter.fromJson(input)
    }
}
