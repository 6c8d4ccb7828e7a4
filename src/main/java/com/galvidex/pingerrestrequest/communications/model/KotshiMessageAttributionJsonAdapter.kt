/*
 * Maps MessageAttribution to and from a JSON object with two keys. "type" is decoded by Moshi's
 * adapter for MessageAttributionType, and "edited" is read as a boolean. Both keys must be present
 * and non-null, or fromJson throws a single JsonDataException that names every missing one.
 * Writing always emits both keys.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [MessageAttribution].
 */
internal class KotshiMessageAttributionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<MessageAttribution>("KotshiJsonAdapter(MessageAttribution)") {
    private val typeAdapter: JsonAdapter<MessageAttributionType> = moshi.adapter<MessageAttributionType>(MessageAttributionType::class.java, emptySet(), "type")

    private val options: JsonReader.Options = JsonReader.Options.of("type", "edited")

    override fun fromJson(reader: JsonReader): MessageAttribution? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        reader.beginObject()
        // The mask starts at zero. Because edited is a primitive that starts as false, null cannot
        // signal its absence; bit 1 is set only after a real boolean is read.
        var _mask0 = 0
        var type: com.galvidex.pingerrestrequest.communications.model.MessageAttributionType? = null
        var edited: Boolean = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here goes to the type adapter. If that yields null, the check
                    // after the loop reports "type".
                    type = typeAdapter.fromJson(reader)
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        // Skipping with continue leaves bit 1 clear, so a null "edited" is treated
                        // the same as a missing one.
                        continue
                    }
                    edited = reader.nextBoolean()
                    _mask0 = _mask0 or 0x00000001
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _errorBuilder: StringBuilder? = null
        if (type == null) {
            _errorBuilder = _errorBuilder.appendNullableError("type")
        }
        // For example, {"type": ...} with no "edited" leaves _mask0 at 0, so "edited" is added to
        // the error message.
        if ((_mask0 and 0x00000001) == 0) {
            _errorBuilder = _errorBuilder.appendNullableError("edited")
        }
        if (_errorBuilder != null) {
            _errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(_errorBuilder.toString())
        }
        // type!! holds here, because a null type has already thrown above.
        return MessageAttribution(
            type = type!!,
            edited = edited
        )
    }

    override fun toJson(writer: JsonWriter, messageAttribution: MessageAttribution?) {
        if (messageAttribution == null) {
            writer.nullValue()
            return
        }
        // The type is written through its adapter, and edited is written as a JSON boolean.
        writer.beginObject().name("type").apply {
            typeAdapter.toJson(this, messageAttribution.type)
        }
        .name("edited").value(messageAttribution.edited).endObject()
    }
}
