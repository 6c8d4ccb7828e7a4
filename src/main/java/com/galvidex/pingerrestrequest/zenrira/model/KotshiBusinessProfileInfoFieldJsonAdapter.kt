/*
 * Reads and writes a two-string field/value pair as a JSON object. fromJson collects both strings
 * in one pass over the keys and skips unknown ones. It then throws JsonDataException naming each
 * property that is absent or null. toJson writes both keys, field first.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiBusinessProfileInfoFieldJsonAdapter :
    NamedJsonAdapter<BusinessProfileInfoField>("KotshiJsonAdapter(BusinessProfileInfoField)")
    {
  /**
   * Index 0 maps to field and 1 to value in the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("field", "value")

  public override fun fromJson(reader: JsonReader): BusinessProfileInfoField? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BusinessProfileInfoField>()
    }

    var _field: String? = null
    var _value: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Only JSON null is filtered here; any other token is handed to nextString.
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          _field = reader.nextString()
        }
        1 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          _value = reader.nextString()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object with only field set yields a message naming value, followed by the path,
    // and no object is built.
    var errorBuilder: StringBuilder? = null
    if (_field == null) {
      errorBuilder = errorBuilder.appendNullableError("field")
    }
    if (_value == null) {
      errorBuilder = errorBuilder.appendNullableError("value")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return BusinessProfileInfoField(
        field = _field!!,
        value = _value!!
    )
  }

  public override fun toJson(writer: JsonWriter, value: BusinessProfileInfoField?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("field")
    writer.value(value.field)
    writer.name("value")
    writer.value(value.value)
    writer.endObject()
  }


}
