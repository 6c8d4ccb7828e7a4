/*
 * Decodes the JSON body of a conversation communication reply into an APIResponse of
 * GetConversationCommunicationResult. One Moshi instance is built per parser, with reflective
 * Kotlin support and MessageAttributionTypeAdapter; both adapters are kept and reused by every
 * parse call.
 */
package conversation4

import app.network.ResponseParser
import com.galvidex.pingerrestrequest.bean.APIResponse
import com.galvidex.pingerrestrequest.bean.ApiResponseAdapter
import com.galvidex.pingerrestrequest.communications.model.MessageAttributionTypeAdapter
import com.galvidex.pingerrestrequest.conversation.communications.model.GetConversationCommunicationResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Parses the Get Conversation Communication response from JSON to APIResponse.
 */
class ConversationCommunicationParser : ResponseParser<GetConversationCommunicationResult> {

    /**
     * KotlinJsonAdapterFactory is added first, so Moshi asks it before the attribution adapter.
     */
    private val jsonAdapter: JsonAdapter<GetConversationCommunicationResult> =
        Moshi
            .Builder()
            .add(KotlinJsonAdapterFactory())
            .add(MessageAttributionTypeAdapter())
            .build()
            .adapter(GetConversationCommunicationResult::class.java)
    private val responseAdapter: ApiResponseAdapter<GetConversationCommunicationResult> =
        ApiResponseAdapter(jsonAdapter)

    /**
     * ApiResponseAdapter does the decoding; this method catches nothing.
     */
    override fun parse(input: String): APIResponse<GetConversationCommunicationResult> {
        return responseAdapter.fromJson(input)
    }
}
