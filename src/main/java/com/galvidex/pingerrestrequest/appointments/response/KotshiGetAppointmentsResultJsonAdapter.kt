/*
 * Converts GetAppointmentsResult to and from a JSON object keyed by "appointments", passing the
 * list to a Moshi adapter for List<Appointment> obtained once in the constructor. Reading accepts
 * a JSON null as a null result and ignores unlisted keys. It fails with JsonDataException plus the
 * reader path if appointments is absent or null. Writing emits null for a null value, else the
 * single key.
 */
package com.galvidex.pingerrestrequest.appointments.response

import com.galvidex.pingerrestrequest.appointments.model.Appointment
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiGetAppointmentsResultJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GetAppointmentsResult>("KotshiJsonAdapter(GetAppointmentsResult)") {
  private val appointmentsAdapter: JsonAdapter<List<Appointment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Appointment::class.java), emptySet(), "appointments")

  private val options: JsonReader.Options = JsonReader.Options.of("appointments")

  override fun fromJson(reader: JsonReader): GetAppointmentsResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull()
    }

    reader.beginObject()
    var _appointments: List<Appointment>? = null
    while (reader.hasNext()) {
      // Unknown names give -1, whose branch must skip both name and value to keep the reader
      // aligned on the next key.
      when (reader.selectName(options)) {  // will not throw for unknown names
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // appointments
          _appointments = appointmentsAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // An explicit "appointments": null lands here too, as does an empty object {}.
    if (_appointments == null) {
      errorBuilder = errorBuilder.appendNullableError("appointments")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return GetAppointmentsResult(
      appointments = _appointments!!
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetAppointmentsResult?) {
    if (value_ == null) {
        writer.nullValue()
        return
    }

    writer.beginObject()
    writer.name("appointments")
    appointmentsAdapter.toJson(writer, value_.appointments)
    writer.endObject()
  }
}
