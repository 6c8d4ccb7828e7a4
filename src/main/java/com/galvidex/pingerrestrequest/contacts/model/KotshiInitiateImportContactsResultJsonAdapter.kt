/*
 * Converts an InitiateImportContactsResult to and from a JSON object of three required strings:
 * verificationCode, status and url. fromJson needs no nested adapters or Moshi instance and reads
 * each string directly. A JSON null is skipped in the same way as an absent name. After the object
 * closes, all missing names go into one JsonDataException, and toJson writes the three strings
 * back in the same fixed order.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

class KotshiInitiateImportContactsResultJsonAdapter() : NamedJsonAdapter<InitiateImportContactsResult>("KotshiJsonAdapter(InitiateImportContactsResult)") {
  /**
   * The order sets the indices that selectName returns: verificationCode is 0, status is 1 and url
   * is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "verificationCode",
      "status",
      "url")

  override fun fromJson(reader: JsonReader): InitiateImportContactsResult? {
    if ( reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<InitiateImportContactsResult>()
    }
    var verificationCode: String? = null
    var status: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if ( reader.peek() == JsonReader.Token.NULL ) {
            reader.skipValue()
          } else {
            verificationCode = reader.nextString()
          }
        }
        1 -> {
          if ( reader.peek() == JsonReader.Token.NULL ) {
            reader.skipValue()
          } else {
            status = reader.nextString()
          }
        }
        2 -> if ( reader.peek() == JsonReader.Token.NULL ) {
            reader.skipValue()
        } else {
          url = reader.nextString()
        }
        -1 -> { 
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next name, so extra
          // fields do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"status":"ok"} arrives here with two nulls, and the thrown message names
    // verificationCode and url together, followed by the reader's path.
    var stringBuilder: StringBuilder? = null
    if (verificationCode == null) {
      stringBuilder = stringBuilder.appendNullableError("verificationCode")
    }
    if (status == null) {
      stringBuilder = stringBuilder.appendNullableError("status")
    }
    if (url == null) {
      stringBuilder = stringBuilder.appendNullableError("url")
    }
    if (stringBuilder != null) {
      stringBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(stringBuilder.toString())
    }
    // This line is reached only when all three strings are non-null, so the assertions hold.
    return InitiateImportContactsResult(
        verificationCode = verificationCode!!,
        status = status!!,
        url = url!!
    )
  }

  override fun toJson(writer: JsonWriter, value: InitiateImportContactsResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("verificationCode")
    writer.value(value.verificationCode)
    writer.name("status")
    writer.value(value.status)
    writer.name("url")
    writer.value(value.url)
    writer.endObject()
  }
}
