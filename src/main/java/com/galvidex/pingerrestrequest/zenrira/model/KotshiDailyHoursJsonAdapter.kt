/*
 * Converts daily opening hours between JSON and DailyHours, where status is required and the two
 * times are nullable integers. fromJson records in a bit mask which time keys appeared. It builds
 * the object directly when both appeared. Otherwise it uses a reflected constructor that takes the
 * mask, so absent times get their declared defaults. The reflected constructor is looked up once
 * and cached in a volatile field.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiDailyHoursJsonAdapter : NamedJsonAdapter<DailyHours>("KotshiJsonAdapter(DailyHours)") {
  @Volatile
  private var defaultConstructor: Constructor<DailyHours>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("status", "startTime", "endTime")

  public override fun fromJson(reader: JsonReader): DailyHours? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DailyHours>()
    }

    // Bits cleared here mark the optional properties present in the JSON.
    var mask = -1
    var _status: String? = null
    var _startTime: Int? = null
    var _endTime: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          _status = reader.nextString()
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt throws JsonDataException for a number that is not a whole int, such as 9.5.
            _startTime = reader.nextInt()
          }
          // The bit is cleared even when the value was null, so an explicit null is passed as null
          // rather than replaced by the default.
          mask = mask and 2.inv()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _endTime = reader.nextInt()
          }
          mask = mask and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (_status == null) {
      errorBuilder = errorBuilder.appendNullableError("status")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -1 with bits 1 and 2 cleared is -7, so this branch runs only when both time keys appeared;
    // bit 0, for status, is never cleared.
    if (mask == -7) {
      return DailyHours(
          status = _status!!,
          startTime = _startTime,
          endTime = _endTime
      )
    }
    // Absent properties take the class defaults through the synthetic constructor.
    val constructor = defaultConstructor ?: DailyHours::class.java.getDeclaredConstructor(
        String::class.java,
        Int::class.javaObjectType,
        Int::class.javaObjectType,
        Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java
    ).also { defaultConstructor = it }
    // The reflected parameter list matches the three properties, then the int mask, then a marker
    // passed as null. Example: with only startTime present, the mask is -3, and bit 2 left set
    // marks endTime as absent.
    return constructor.newInstance(_status, _startTime, _endTime, mask, null)
  }

  public override fun toJson(writer: JsonWriter, value: DailyHours?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("status")
    writer.value(value.status)
    writer.name("startTime")
    writer.value(value.startTime)
    writer.name("endTime")
    writer.value(value.endTime)
    writer.endObject()
  }


}
