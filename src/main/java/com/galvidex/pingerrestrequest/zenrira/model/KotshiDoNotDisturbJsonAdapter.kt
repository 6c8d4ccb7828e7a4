/*
 * Reads and writes DoNotDisturb objects; isEnabled is required, and scheduleType may be null or
 * missing. fromJson fills two locals over one pass of the keys. It throws JsonDataException with
 * the reader's path when isEnabled was absent or null; otherwise it builds the value directly.
 * toJson writes both keys, isEnabled first.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiDoNotDisturbJsonAdapter : NamedJsonAdapter<DoNotDisturb>("KotshiJsonAdapter(DoNotDisturb)") {
  private val options: JsonReader.Options = JsonReader.Options.of("isEnabled", "scheduleType")

  public override fun fromJson(reader: JsonReader): DoNotDisturb? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DoNotDisturb>()
    }

    var _isEnabled: Boolean? = null
    var _scheduleType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // nextBoolean throws JsonDataException for non-boolean values such as the string "true";
        // only JSON null is filtered first.
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          _isEnabled = reader.nextBoolean()
        }
        1 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          _scheduleType = reader.nextString()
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
    if (_isEnabled == null) {
      errorBuilder = errorBuilder.appendNullableError("isEnabled")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // scheduleType is passed as read, so an absent key and an explicit null both give null.
    return DoNotDisturb(
        isEnabled = _isEnabled!!,
        scheduleType = _scheduleType
    )
  }

  public override fun toJson(writer: JsonWriter, value: DoNotDisturb?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("isEnabled")
    writer.value(value.isEnabled)
    writer.name("scheduleType")
    // A null scheduleType writes a JSON null, which the writer may drop if it does not serialize
    // nulls.
    writer.value(value.scheduleType)
    writer.endObject()
  }


}
