/*
 * Converts an ExternalCalendarPostInput to and from a JSON object holding a single string,
 * calendarLink. It refuses to read an object where that key is missing or null.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiExternalCalendarPostInputJsonAdapter :
    NamedJsonAdapter<ExternalCalendarPostInput>("KotshiJsonAdapter(ExternalCalendarPostInput)") {
    private val options: JsonReader.Options = JsonReader.Options.of("calendarLink")

    override fun fromJson(reader: JsonReader): ExternalCalendarPostInput? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<ExternalCalendarPostInput>()

        reader.beginObject()
        var calendarLink: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is consumed with nextNull so the reader moves past it, and
                // calendarLink stays null, which fails the check below.
                0 -> calendarLink =
                    if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<String>() else reader.nextString()

                -1 -> {
                    // Unknown name, skip it.
		    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _message: StringBuilder? = null
        if (calendarLink == null) {
            _message = _message.appendNullableError("calendarLink")
        }
        if (_message != null) {
            // The error includes the reader's path, so the failing object can be found within
            // larger input.
            throw com.squareup.moshi.JsonDataException("${_message} (at path ${reader.path})")
        }
        // The !! cannot fail here, because a null calendarLink has already thrown above.
        return ExternalCalendarPostInput(
            calendarLink = calendarLink!!
        )
    }

    override fun toJson(writer: JsonWriter, value: ExternalCalendarPostInput?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("calendarLink")
        writer.value(value.calendarLink)
        writer.endObject()
    }
}
