/*
 * Converts SendMessageObject to and from JSON. The recipient array, media, attribution and
 * reaction fields are delegated to adapters fetched from the supplied Moshi at construction, while
 * text is read inline. Reading gathers each field into a local, skips unknown names, then throws
 * JsonDataException if "to" is absent or null. Every other field may be missing and becomes null.
 * Writing always emits all five names in a fixed order. The reactionInfo property is stored under
 * the JSON name "reaction", both when reading and when writing.
 */
package com.galvidex.pingerrestrequest.message.model

import com.galvidex.pingerrestrequest.communications.model.MediaObject
import com.galvidex.pingerrestrequest.communications.model.MessageAttribution
import com.galvidex.pingerrestrequest.communications.model.ReactionInfo
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiSendMessageObjectJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<SendMessageObject>("KotshiJsonAdapter(SendMessageObject)") {
    /**
     * The third argument names the field for Moshi's error messages; recipients are decoded as an
     * array whose elements go through the SendMessageRecipient adapter Moshi resolves.
     */
    private val toAdapter = moshi.adapter<Array<SendMessageRecipient>>(
        Types.arrayOf(SendMessageRecipient::class.java), emptySet(), "to")
    
    private val mediaAdapter = moshi.adapter<MediaObject?>(MediaObject::class.java, emptySet(),
        "media")
    
    private val messageAttributionAdapter = moshi.adapter<MessageAttribution
    >(MessageAttribution::class.java, emptySet(), "messageAttribution")
    
    private val reactionInfoAdapter = moshi.adapter<ReactionInfo>(ReactionInfo::class.java,
        emptySet(), "reactionInfo")
    
    /**
     * The index of each name is the branch number used in fromJson, so 0 is "to" and 4 is
     * "reaction"; reordering one requires reordering the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("to", "text", "media",
        "messageAttribution", "reaction")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): SendMessageObject? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        reader.beginObject()
        var _to: Array<SendMessageRecipient>? = null
        var _text: String? = null
        var _media:
                MediaObject? = null
        var _messageAttribution: MessageAttribution? = null
        var _reactionInfo: ReactionInfo? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the delegated adapter yields null, _to stays null and the check after the
                // loop rejects the object.
                0 -> _to = toAdapter.fromJson(reader)
                1 -> {
                    // A JSON null for text is skipped, leaving _text null just as if the name were
                    // absent.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        _text = reader.nextString()
                    }
                }
                // Null tokens for media, attribution and reaction are passed to the delegated
                // adapters, so how they are handled depends on those adapters.
                2 -> _media = mediaAdapter.fromJson(reader)
                3 -> _messageAttribution = messageAttributionAdapter.fromJson(reader)
                4 -> _reactionInfo = reactionInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _exception: StringBuilder? = null
        // Only "to" is required; the message collects the missing name and then gets the reader's
        // path appended before the throw, so no SendMessageObject is built without recipients.
        if (_to == null) {
            _exception = _exception.appendNullableError("to")
        }
        if (_exception != null) {
            _exception.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(_exception.toString())
        }
        // There is no default-constructor path here; text, media, messageAttribution and
        // reactionInfo are passed as read, null when missing.
        return SendMessageObject(to = _to!!, text = _text, media = _media, messageAttribution = _messageAttribution, reactionInfo = _reactionInfo)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: SendMessageObject?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("to")
        toAdapter.toJson(writer, value_.to)
        writer.name("text")
        // A null text goes to writer.value, which writes a JSON null or, when the writer does not
        // serialize nulls, leaves the name out.
        writer.value(value_.text)
        writer.name("media")
        mediaAdapter.toJson(writer, value_.media)
        writer.name("messageAttribution")
        messageAttributionAdapter.toJson(writer, value_.messageAttribution)
        // Written as "reaction" to match options index 4, so a value written here is read back
        // into reactionInfo.
        writer.name("reaction")
        reactionInfoAdapter.toJson(writer, value_.reactionInfo)
        writer.endObject()
    }
}
