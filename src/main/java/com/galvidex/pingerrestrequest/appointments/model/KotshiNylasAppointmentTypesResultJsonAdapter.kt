/*
 * Converts the wrapper object that holds a list of appointment types; the single
 * "appointmentTypes" key is read and written through a List<NylasAppointmentType> adapter from
 * Moshi, which in turn uses the NylasAppointmentType adapter for each element. Absent or null
 * lists are rejected, so a decoded result always carries a list, which may be empty.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiNylasAppointmentTypesResultJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<NylasAppointmentTypesResult>("KotshiJsonAdapter(NylasAppointmentTypesResult)") {
  private val appointmentTypesAdapter:
      JsonAdapter<List<NylasAppointmentType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NylasAppointmentType::class.java),
      emptySet(), "appointmentTypes")

  /**
   * A JSON null at the top returns null; any other value must be an object, or beginObject throws.
   */
  public override fun fromJson(reader: JsonReader): NylasAppointmentTypesResult? = if (reader.peek()
      == JsonReader.Token.NULL) reader.nextNull() else {
    reader.beginObject()
    var appointmentTypes: List<NylasAppointmentType>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the key repeats, the last value read wins.
        0 -> appointmentTypes = appointmentTypesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var missingProperty: StringBuilder? = null
    // If the key is missing, or the list decodes to null, the code throws a JsonDataException
    // whose message ends with the reader's path, so no result object is created.
    if (appointmentTypes == null) {
      missingProperty = missingProperty.appendNullableError("appointmentTypes")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    // The null check above guarantees that the non-null assertion cannot fail here.
    NylasAppointmentTypesResult(
      appointmentTypes = appointmentTypes!!
    )
  }

  public override fun toJson(writer: JsonWriter, value: NylasAppointmentTypesResult?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("appointmentTypes")
      appointmentTypesAdapter.toJson(writer, value.appointmentTypes)
      writer.endObject()
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("appointmentTypes")
}
