/*
 * Converts BroadcastInfo to and from JSON. fromJson reads the single type key as a string and
 * skips every other key. It throws JsonDataException with the reader's path when type is absent or
 * null. toJson writes an object that holds only type, or a JSON null.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiBroadcastInfoJsonAdapter : NamedJsonAdapter<BroadcastInfo>("KotshiJsonAdapter(BroadcastInfo)") {
    private val options: JsonReader.Options = JsonReader.Options.of("type")

    override fun fromJson(reader: JsonReader): BroadcastInfo? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        reader.beginObject()
        // Declared before the loop but filled only after it, once type can be checked.
        var errorBuilder: StringBuilder? = null
        var type: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Null is skipped, so {"type":null} fails in the same way as {}.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        type = reader.nextString()
                    }
                }
                -1 -> {
                    // Unknown keys and their values are discarded, so extra fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        if (type == null) {
            errorBuilder = errorBuilder.appendNullableError("type")
        }
        if (errorBuilder != null) {
            throw JsonDataException(errorBuilder.append(" (at path ").append(reader.path).append(')').toString())
        }

        // type!! cannot fail here, since a null type has already thrown above.
        val result = BroadcastInfo(
            type = type!!
        )

        return result
    }

    override fun toJson(writer: JsonWriter, broadcastInfo: BroadcastInfo?) {
        if (broadcastInfo == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("type")
        writer.value(broadcastInfo.type)
        writer.endObject()
    }
}
