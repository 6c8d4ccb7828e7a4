/*
 * Converts DeactivateAccountResult to and from a JSON object whose success key must hold a string.
 * fromJson reads keys in any order and skips unknown ones. The required value is checked only
 * after the whole object is consumed, so failures report the path of the finished object.
 */
package com.galvidex.pingerrestrequest.account.deactivateaccount.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiDeactivateAccountResultJsonAdapter : NamedJsonAdapter<DeactivateAccountResult>("KotshiJsonAdapter(DeactivateAccountResult)") {
  private val options: JsonReader.Options = JsonReader.Options.of("success")

  override fun fromJson(reader: JsonReader): DeactivateAccountResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Stays null if the key is absent or given as JSON null, and both cases count as missing.
    var _success: String? = null
    var _missingProperty: StringBuilder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _success = if (reader.peek() != JsonReader.Token.NULL) {
              reader.nextString()
              } else {
              reader.skipValue()
              _success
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
    // Example: with input {"success":null}, _success stays null, so the missing name is recorded
    // and a JsonDataException is thrown instead of a result being built.
    if(_success === null) {
      _missingProperty = _missingProperty.appendNullableError("success")
    }
    if(_missingProperty !== null) {
      throw  JsonDataException(_missingProperty.toString() + " (at path ${reader.getPath()})")
    }
    // The check above throws whenever _success is null, so this assertion cannot fail.
    return DeactivateAccountResult(_success!!)
  }

  override fun toJson(writer: JsonWriter, result: DeactivateAccountResult?) {
    if (result == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("success")
    writer.value(result.success)
    writer.endObject()
  }
}
