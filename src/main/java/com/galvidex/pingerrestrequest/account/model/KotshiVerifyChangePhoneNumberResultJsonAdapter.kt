/*
 * Converts VerifyChangePhoneNumberResult to and from JSON with Moshi's streaming reader and
 * writer, for its single integer field allowToChange. fromJson reads one object, keeps the value
 * when it is present and non-null, skips any other keys, and throws JsonDataException if the field
 * never got a value. toJson writes the field back, or writes a JSON null for a null object.
 */
package com.galvidex.pingerrestrequest.account.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiVerifyChangePhoneNumberResultJsonAdapter: NamedJsonAdapter<VerifyChangePhoneNumberResult>("KotshiJsonAdapter(VerifyChangePhoneNumberResult)") {
  /**
   * selectName returns index 0 for allowToChange and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("allowToChange")
  
  override fun fromJson(reader: JsonReader): VerifyChangePhoneNumberResult? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var allowToChange: Int? = null
    var allowToChangeSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is skipped and leaves allowToChangeSet false, so {"allowToChange": null}
          // is rejected just like a missing key.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            allowToChange = reader.nextInt()
            allowToChangeSet = true
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    if (!allowToChangeSet) {
      result = result.appendNullableError("allowToChange")
    }
    if (result != null) {
      throw JsonDataException("${result} (at path ${reader.path})")
    }
    return VerifyChangePhoneNumberResult(
      allowToChange = allowToChange as Int
    )
  }
  
  override fun toJson(writer: JsonWriter, value_: VerifyChangePhoneNumberResult?): Unit {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("allowToChange")
    writer.value(value_.allowToChange)
    writer.endObject()
  }
}
