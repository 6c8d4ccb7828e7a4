/*
 * Converts GetCalendarsResult to and from a JSON object holding a "calendars" value, using a Moshi
 * adapter for List<Calendar> created once when this adapter is built. fromJson returns null for a
 * JSON null and skips other keys. It throws JsonDataException naming the field and path if
 * calendars never gets a non-null value. toJson writes null for null input, else one key.
 */
package com.galvidex.pingerrestrequest.appointments.response

import com.galvidex.pingerrestrequest.appointments.model.Calendar
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiGetCalendarsResultJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GetCalendarsResult>("KotshiJsonAdapter(GetCalendarsResult)") {
  private val calendarsAdapter: JsonAdapter<List<Calendar>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Calendar::class.java), emptySet(), "calendars")

  private val options: JsonReader.Options = JsonReader.Options.of("calendars")

  override fun fromJson(reader: JsonReader): GetCalendarsResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull()
    }

    reader.beginObject()
    var _calendars: List<Calendar>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {  // will not throw for unknown names
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // calendars
          _calendars = calendarsAdapter.fromJson(reader)
        }
      }
    }
    // Closing the object before validating means all keys, including unknown ones, are consumed
    // before any error is raised.
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (_calendars == null) {
      errorBuilder = errorBuilder.appendNullableError("calendars")
    }
    if (errorBuilder != null) {
      // Example: for {"other":1} the loop skips other, _calendars stays null, and the thrown
      // message ends with the reader's current path.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return GetCalendarsResult(
      calendars = _calendars!!
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetCalendarsResult?) {
    if (value_ == null) {
        writer.nullValue()
        return
    }

    writer.beginObject()
    writer.name("calendars")
    calendarsAdapter.toJson(writer, value_.calendars)
    writer.endObject()
  }
}
