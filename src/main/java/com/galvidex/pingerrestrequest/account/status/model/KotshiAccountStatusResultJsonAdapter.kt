/*
 * Converts AccountStatusResult to and from JSON with keys blockStatus, expiration and link, using
 * one streaming pass over the object. Only blockStatus is required: the other two stay null if
 * absent or null. Names that are not in the options table are skipped with their values. The
 * missing-value check runs after endObject and throws JsonDataException naming blockStatus.
 */
package com.galvidex.pingerrestrequest.account.status.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiAccountStatusResultJsonAdapter : NamedJsonAdapter<AccountStatusResult>("KotshiJsonAdapter(AccountStatusResult)") {
  /**
   * The order here sets the indexes 0, 1 and 2 that the when branches in fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("blockStatus", "expiration", "link")

  override fun fromJson(reader: JsonReader): AccountStatusResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // All three start null, so a key that is absent and a key given as JSON null end the same way.
    var _blockStatus: String? = null
    var _expiration: String? = null
    var _link: String? = null
    var _missingProperty: StringBuilder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _blockStatus = if (reader.peek() != JsonReader.Token.NULL) {
              reader.nextString()
              } else {
              reader.skipValue()
              _blockStatus
              }
          }
        // For the optional fields, a JSON null is skipped and leaves null in place. This gives the
        // same result as a missing key.
        1 -> {
          _expiration = if (reader.peek() != JsonReader.Token.NULL) {
              reader.nextString()
              } else {
              reader.skipValue()
              _expiration
              }
          }
        2 -> {
          _link = if (reader.peek() != JsonReader.Token.NULL) {
              reader.nextString()
              } else {
              reader.skipValue()
              _link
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
    // Example: with input {"expiration":"x"}, blockStatus is never set, so this records it as
    // missing and the next check throws.
    if(_blockStatus === null) {
      _missingProperty = _missingProperty.appendNullableError("blockStatus")
    }
    if(_missingProperty !== null) {
      throw  JsonDataException(_missingProperty.toString() + " (at path ${reader.getPath()})")
    }
    // Past the throw, _blockStatus is known to be non-null. The optional fields are passed through
    // as they are.
    return AccountStatusResult(_blockStatus!!, _expiration, _link)
  }

  override fun toJson(writer: JsonWriter, result: AccountStatusResult?) {
    if (result == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("blockStatus")
    writer.value(result.blockStatus)
    writer.name("expiration")
    // A null expiration or link is written as an explicit JSON null, so the key is never omitted.
    writer.value(result.expiration)
    writer.name("link")
    writer.value(result.link)
    writer.endObject()
  }
}
