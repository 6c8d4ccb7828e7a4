/*
 * Converts GetConversationsResult to and from JSON using Moshi's streaming API. The conversations
 * array is delegated to a List<ConversationObject> adapter resolved from Moshi when this adapter
 * is constructed. Each element therefore goes through the adapter Moshi supplies for
 * ConversationObject, so element-level failures surface from that nested call. Reading requires
 * the conversations field and skips every other name.
 */
package com.galvidex.pingerrestrequest.conversations.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/** JsonAdapter for [GetConversationsResult]. */
@OptIn(InternalKotshiApi::class)
public class KotshiGetConversationsResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetConversationsResult>("KotshiJsonAdapter(GetConversationsResult)") {
    /** Options for reading properties from JSON */
    private val options: JsonReader.Options = JsonReader.Options.of("conversations")

    /** Adapter for [GetConversationsResult.conversations] */
    private val conversationsAdapter: JsonAdapter<List<ConversationObject>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ConversationObject::class.java), setOf(),
            "conversations")

    /**
     * Returns null for a JSON null. {"conversations":[]} yields an empty list. {} or a null list
     * from the delegate throws JsonDataException with the reader path.
     */
    override fun fromJson(reader: JsonReader): GetConversationsResult? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        var conversations: List<ConversationObject>? = null


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the name repeats, the later array replaces the earlier one.
                0 -> conversations = conversationsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Collect every missing required property before failing
        var errorBuilder: StringBuilder? = null
        if (conversations == null) {
            errorBuilder = errorBuilder.appendNullableError("conversations")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        return GetConversationsResult(
                conversations = conversations!!
        )
    }

    /**
     * Writes only the conversations field, delegating the list body to the same adapter used for
     * reading.
     */
    override fun toJson(writer: JsonWriter, value_: GetConversationsResult?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("conversations")
        conversationsAdapter.toJson(writer, value_.conversations)
        writer.endObject()
    }
}
