/*
 * Converts GetConversationCommunicationResult to and from JSON with Moshi's streaming reader and
 * writer. The communications list goes through a list adapter that the Moshi instance supplies at
 * construction. nextStartTime is read and written directly as a string. Reading walks the object
 * once, keeps the last value seen for each known name and skips unknown names. The result is built
 * only after checking that communications was found.
 */
package com.galvidex.pingerrestrequest.conversation.communications.model

import com.galvidex.pingerrestrequest.communications.model.CommunicationObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/** JsonAdapter for [GetConversationCommunicationResult]. */
@OptIn(InternalKotshiApi::class)
public class KotshiGetConversationCommunicationResultJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GetConversationCommunicationResult>("KotshiJsonAdapter(GetConversationCommunicationResult)")
    {
    /** Options for reading properties from JSON */
    private val options: JsonReader.Options = JsonReader.Options.of("communications", "nextStartTime")

    /** Adapter for [GetConversationCommunicationResult.communications] */
    private val communicationsAdapter: JsonAdapter<List<CommunicationObject>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CommunicationObject::class.java), setOf(),
            "communications")

    /**
     * Returns null for a JSON null. Otherwise it expects an object and throws JsonDataException
     * when communications is absent or null. For example, {"nextStartTime":"x"} fails, while
     * {"communications":[]} yields an empty list with nextStartTime left null.
     */
    override fun fromJson(reader: JsonReader): GetConversationCommunicationResult? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        var communications: List<CommunicationObject>? = null
        var nextStartTime: String? = null


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> communications = communicationsAdapter.fromJson(reader)
                // A JSON null here is consumed and ignored, leaving nextStartTime null, because
                // nextString would reject a null token.
                1 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else
                    nextStartTime = reader.nextString()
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
        if (communications == null) {
            errorBuilder = errorBuilder.appendNullableError("communications")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // The assertion cannot fail, because the check above throws whenever communications is
        // still null.
        return GetConversationCommunicationResult(
                communications = communications!!,
                nextStartTime = nextStartTime
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetConversationCommunicationResult?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("communications")
        communicationsAdapter.toJson(writer, value_.communications)
        writer.name("nextStartTime")
        // writer.value accepts a null string, so a null nextStartTime is passed through here
        // rather than skipped.
        writer.value(value_.nextStartTime)
        writer.endObject()
    }
}
