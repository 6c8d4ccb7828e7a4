/*
 * Reads and writes QuickTextObject as a JSON object with one required string key, "type". Any
 * other keys are skipped on input, and only "type" is written on output.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [QuickTextObject].
 */
internal class KotshiQuickTextObjectJsonAdapter : NamedJsonAdapter<QuickTextObject>("KotshiJsonAdapter(QuickTextObject)") {
    private val options: JsonReader.Options = JsonReader.Options.of("type")

    override fun fromJson(reader: JsonReader): QuickTextObject? {
        // A JSON null yields null instead of an object.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        reader.beginObject()
        var type: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null value is skipped and leaves type unset, so it fails exactly like an
                    // absent key.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        continue
                    }
                    type = reader.nextString()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader positioned at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _errorBuilder: StringBuilder? = null
        // A missing type raises JsonDataException, with the reader's path appended to locate the
        // object.
        if (type == null) {
            _errorBuilder = _errorBuilder.appendNullableError("type")
        }
        if (_errorBuilder != null) {
            _errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(_errorBuilder.toString())
        }
        return QuickTextObject(
            type = type!!
        )
    }

    override fun toJson(writer: JsonWriter, quickTextObject: QuickTextObject?) {
        if (quickTextObject == null) {
            writer.nullValue()
            return
        }
        writer.beginObject().name("type").value(quickTextObject.type)
        .endObject()
    }
}
