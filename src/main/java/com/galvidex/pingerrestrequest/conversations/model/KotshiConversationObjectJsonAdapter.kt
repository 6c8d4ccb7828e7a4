/*
 * Converts ConversationObject to and from JSON with Moshi's streaming reader and writer. The
 * nested preview communication is delegated to a CommunicationObject adapter resolved from Moshi
 * at construction. The boolean and the date string are handled inline. hasUnreadCommunications is
 * a primitive that defaults to false, so a separate presence flag records whether the JSON
 * actually supplied it. The required-field check reads that flag instead of the value.
 */
package com.galvidex.pingerrestrequest.conversations.model

import com.galvidex.pingerrestrequest.communications.model.CommunicationObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/** JsonAdapter for [ConversationObject]. */
@OptIn(InternalKotshiApi::class)
public class KotshiConversationObjectJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ConversationObject>("KotshiJsonAdapter(ConversationObject)") {
    /** Options for reading properties from JSON */
    private val options: JsonReader.Options = JsonReader.Options.of("inboxPreviewableCommunication",
            "hasUnreadCommunications", "lastCommunicationCreationDate")

    /** Adapter for [ConversationObject.inboxPreviewableCommunication] */
    private val inboxPreviewableCommunicationAdapter: JsonAdapter<CommunicationObject> =
        moshi.adapter(CommunicationObject::class.java, setOf(),
            "inboxPreviewableCommunication")

    /**
     * Returns null for a JSON null. Otherwise it reads one object, keeping the last value for any
     * repeated name. If any of the three fields is absent or null, it raises a single
     * JsonDataException naming every missing one.
     */
    override fun fromJson(reader: JsonReader): ConversationObject? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        var inboxPreviewableCommunication: CommunicationObject? = null
        // Needed because hasUnreadCommunications cannot be null: without this flag, an absent
        // field and an explicit false would both leave false.
        var hasUnreadCommunications_isPresent: Boolean = false
        var hasUnreadCommunications: Boolean = false
        var lastCommunicationCreationDate: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> inboxPreviewableCommunication = inboxPreviewableCommunicationAdapter.fromJson(reader)
                1 -> {
                    // A JSON null is skipped without setting the flag, so
                    // {"hasUnreadCommunications":null} is treated as missing. A non-boolean value
                    // makes nextBoolean throw.
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
                        hasUnreadCommunications = reader.nextBoolean()
                        hasUnreadCommunications_isPresent = true
                    }
                }
                2 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else
                    lastCommunicationCreationDate = reader.nextString()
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
        if (inboxPreviewableCommunication == null) {
            errorBuilder = errorBuilder.appendNullableError("inboxPreviewableCommunication")
        }
        // Example: an object with inboxPreviewableCommunication and lastCommunicationCreationDate
        // but no hasUnreadCommunications fails here. The same object with
        // "hasUnreadCommunications":false succeeds and yields false.
        if (!hasUnreadCommunications_isPresent) {
            errorBuilder = errorBuilder.appendNullableError("hasUnreadCommunications")
        }
        if (lastCommunicationCreationDate == null) {
            errorBuilder = errorBuilder.appendNullableError("lastCommunicationCreationDate")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // hasUnreadCommunications needs no assertion because it is a primitive. The other two are
        // asserted non-null, which holds after the throw above.
        return ConversationObject(
                inboxPreviewableCommunication = inboxPreviewableCommunication!!,
                hasUnreadCommunications = hasUnreadCommunications,
                lastCommunicationCreationDate = lastCommunicationCreationDate!!
        )
    }

    override fun toJson(writer: JsonWriter, value_: ConversationObject?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("inboxPreviewableCommunication")
        inboxPreviewableCommunicationAdapter.toJson(writer, value_.inboxPreviewableCommunication)
        writer.name("hasUnreadCommunications")
        // The boolean is always written, so a false value still appears in the output.
        writer.value(value_.hasUnreadCommunications)
        writer.name("lastCommunicationCreationDate")
        writer.value(value_.lastCommunicationCreationDate)
        writer.endObject()
    }
}
