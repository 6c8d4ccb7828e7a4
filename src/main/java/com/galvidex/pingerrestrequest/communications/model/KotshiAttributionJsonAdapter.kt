/*
 * Converts Attribution to and from JSON in a single streaming pass. fromJson reads registeredTN
 * and name as strings and ignores any other keys. After the object closes, it checks both fields
 * together, so one JsonDataException lists each field that was missing or null. toJson writes both
 * keys back in the same order, or a JSON null for a null Attribution.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiAttributionJsonAdapter : NamedJsonAdapter<Attribution>("KotshiJsonAdapter(Attribution)") {
    /**
     * selectName returns 0 for registeredTN and 1 for name, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("registeredTN", "name")

    override fun fromJson(reader: JsonReader): Attribution? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        reader.beginObject()
        var registeredTN: String? = null
        var name: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null value is skipped rather than read, which leaves the local null so the
                    // check below reports it.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        registeredTN = reader.nextString()
                    }
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        name = reader.nextString()
                    }
                }
                -1 -> {
                    // skipName and skipValue drop an unknown key and its whole value, whether
                    // nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // For input {"name":"x"} only registeredTN is added; if both are absent, one message names
        // both.
        var errorBuilder: StringBuilder? = null
        if (registeredTN == null) {
            errorBuilder = errorBuilder.appendNullableError("registeredTN")
        }
        if (name == null) {
            errorBuilder = errorBuilder.appendNullableError("name")
        }
        if (errorBuilder != null) {
            throw JsonDataException(errorBuilder.append(" (at path ").append(reader.path).append(')').toString())
        }

        // Both !! assertions hold, because a null in either field has already thrown.
        val result = Attribution(
            registeredTN = registeredTN!!,
            name = name!!
        )

        return result
    }

    override fun toJson(writer: JsonWriter, attribution: Attribution?) {
        if (attribution == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("registeredTN")
        writer.value(attribution.registeredTN)
        writer.name("name")
        writer.value(attribution.name)
        writer.endObject()
    }
}
