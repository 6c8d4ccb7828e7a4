/*
 * Converts GetAppointmentTypeResult to and from a JSON object with two required keys,
 * "appointmentTypes" and "businessProfile", each handled by a Moshi adapter fetched once at
 * construction. fromJson collects both values in any key order and skips unknown keys. It then
 * checks them together, so one JsonDataException with the reader path can name every missing
 * field. toJson writes the same two keys, so its output reads back through fromJson.
 */
package com.galvidex.pingerrestrequest.appointments.response

import com.galvidex.pingerrestrequest.appointments.model.AppointmentType
import com.galvidex.pingerrestrequest.appointments.model.BusinessProfile
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiGetAppointmentTypeResultJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GetAppointmentTypeResult>("KotshiJsonAdapter(GetAppointmentTypeResult)") {
  private val typesAdapter: JsonAdapter<List<AppointmentType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AppointmentType::class.java), emptySet(), "types")

  private val businessProfileAdapter: JsonAdapter<BusinessProfile> =
      moshi.adapter(BusinessProfile::class.java, emptySet(), "businessProfile")

  /**
   * Index 0 is appointmentTypes and 1 is businessProfile; the when branches below rely on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appointmentTypes", "businessProfile")

  override fun fromJson(reader: JsonReader): GetAppointmentTypeResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull()
    }

    reader.beginObject()
    var _types: List<AppointmentType>? = null
    var _businessProfile: BusinessProfile? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {  // will not throw for unknown names
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // appointmentTypes
          _types = typesAdapter.fromJson(reader)
        }
        1 -> {
          // businessProfile
          _businessProfile = businessProfileAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (_types == null) {
      // The property name differs from the JSON key, so both are passed for the error text.
      errorBuilder = errorBuilder.appendNullableError("types", "appointmentTypes")
    }
    if (_businessProfile == null) {
      errorBuilder = errorBuilder.appendNullableError("businessProfile")
    }
    // Example: {"businessProfile":{...}} leaves only _types null, so only the types field is
    // reported; if businessProfile were also absent or null, both would appear in one message.
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return GetAppointmentTypeResult(
      types = _types!!,
      businessProfile = _businessProfile!!
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetAppointmentTypeResult?) {
    if (value_ == null) {
        writer.nullValue()
        return
    }

    writer.beginObject()
    writer.name("appointmentTypes")
    typesAdapter.toJson(writer, value_.types)
    writer.name("businessProfile")
    businessProfileAdapter.toJson(writer, value_.businessProfile)
    writer.endObject()
  }
}
