/*
 * Converts PutConversationCommunicationsStatusInput to and from JSON with Moshi's streaming API.
 * action and lastCommunicationTimeCreated are handled as plain strings. recipients is delegated to
 * a List<String> adapter taken from the Moshi instance when this adapter is built. All three
 * properties are required on read. Missing or null values are gathered and reported together in
 * one JsonDataException after the whole object has been consumed.
 */
package com.galvidex.pingerrestrequest.conversation.communications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/** JsonAdapter for [PutConversationCommunicationsStatusInput]. */
@OptIn(InternalKotshiApi::class)
public class KotshiPutConversationCommunicationsStatusInputJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<PutConversationCommunicationsStatusInput>("KotshiJsonAdapter(PutConversationCommunicationsStatusInput)") {
    /** Options for reading properties from JSON */
    private val options: JsonReader.Options = JsonReader.Options.of("action", "recipients",
            "lastCommunicationTimeCreated")

    /** Adapter for [PutConversationCommunicationsStatusInput.recipients] */
    private val recipientsAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), setOf(),
            "recipients")

    /**
     * Returns null for a JSON null token. Explicit nulls for the string fields are skipped rather
     * than read, so they count as missing. For example, {"action":"a","recipients":null} fails
     * with one error that names both recipients and lastCommunicationTimeCreated.
     */
    override fun fromJson(reader: JsonReader): PutConversationCommunicationsStatusInput? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        var action: String? = null
        var recipients: List<String>? = null
        var lastCommunicationTimeCreated: String? = null


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else
                    action = reader.nextString()
                // Whatever the list adapter returns is stored, so a null it yields is later
                // reported as missing.
                1 -> recipients = recipientsAdapter.fromJson(reader)
                2 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else
                    lastCommunicationTimeCreated = reader.nextString()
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
        if (action == null) {
            errorBuilder = errorBuilder.appendNullableError("action")
        }
        if (recipients == null) {
            errorBuilder = errorBuilder.appendNullableError("recipients")
        }
        if (lastCommunicationTimeCreated == null) {
            errorBuilder = errorBuilder.appendNullableError("lastCommunicationTimeCreated")
        }
        // With all three fields absent, the message lists action, recipients and
        // lastCommunicationTimeCreated, followed by the reader path of this object.
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // These assertions hold because the block above throws if any of the three is still null.
        return PutConversationCommunicationsStatusInput(
                action = action!!,
                recipients = recipients!!,
                lastCommunicationTimeCreated = lastCommunicationTimeCreated!!
        )
    }

    override fun toJson(writer: JsonWriter, value_: PutConversationCommunicationsStatusInput?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        // All three names are written in a fixed order, whatever order they were read in.
        writer.beginObject()
        writer.name("action")
        writer.value(value_.action)
        writer.name("recipients")
        recipientsAdapter.toJson(writer, value_.recipients)
        writer.name("lastCommunicationTimeCreated")
        writer.value(value_.lastCommunicationTimeCreated)
        writer.endObject()
    }
}
