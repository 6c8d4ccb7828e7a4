/*
 * Converts business hours between JSON objects and BusinessHours values using a streaming reader
 * and writer. fromJson walks the object once and stores each recognised key in a nullable local.
 * It then rejects the result if any of the three properties is still null, so a JSON null and a
 * missing key are treated alike. The schedule is handed to a Week adapter obtained from the Moshi
 * instance at construction, so that adapter must be resolvable when this class is built. toJson
 * writes the three keys in a fixed order.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiBusinessHoursJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<BusinessHours>("KotshiJsonAdapter(BusinessHours)") {
  private val scheduleAdapter: JsonAdapter<Week> =
      moshi.adapter(Week::class.java, emptySet(), "schedule")

  /**
   * selectName returns the position of the key in this list, so the order here must match the
   * branch numbers in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("timeZoneName", "timeZoneDisplayName", "schedule")

  public override fun fromJson(reader: JsonReader): BusinessHours? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BusinessHours>()
    }

    var _timeZoneName: String? = null
    var _timeZoneDisplayName: String? = null
    var _schedule: Week? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value is consumed but leaves the local untouched, so with a duplicate key an
        // earlier string survives a later null.
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          _timeZoneName = reader.nextString()
        }
        1 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          _timeZoneDisplayName = reader.nextString()
        }
        2 -> _schedule = scheduleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every missing property is appended before throwing, so one exception names all of them,
    // followed by the reader's path.
    var errorBuilder: StringBuilder? = null
    if (_timeZoneName == null) {
      errorBuilder = errorBuilder.appendNullableError("timeZoneName")
    }
    if (_timeZoneDisplayName == null) {
      errorBuilder = errorBuilder.appendNullableError("timeZoneDisplayName")
    }
    if (_schedule == null) {
      errorBuilder = errorBuilder.appendNullableError("schedule")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return BusinessHours(
        timeZoneName = _timeZoneName!!,
        timeZoneDisplayName = _timeZoneDisplayName!!,
        schedule = _schedule!!
    )
  }

  public override fun toJson(writer: JsonWriter, value: BusinessHours?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("timeZoneName")
    writer.value(value.timeZoneName)
    writer.name("timeZoneDisplayName")
    writer.value(value.timeZoneDisplayName)
    writer.name("schedule")
    scheduleAdapter.toJson(writer, value.schedule)
    writer.endObject()
  }


}
