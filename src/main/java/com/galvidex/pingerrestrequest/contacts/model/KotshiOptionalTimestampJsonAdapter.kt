/*
 * Converts OptionalTimestamp to and from a JSON object whose only recognised key is
 * completionTime, using Moshi's streaming reader and writer. Reading leaves completionTime null
 * when the key is absent, and any other keys are skipped. Writing passes the possibly null value
 * straight to writer.value.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter

class KotshiOptionalTimestampJsonAdapter : NamedJsonAdapter<OptionalTimestamp>(
    "KotshiJsonAdapter(OptionalTimestamp)") {
  private val options: JsonReader.Options = JsonReader.Options.of("completionTime")

  override fun fromJson(reader: JsonReader): OptionalTimestamp? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<OptionalTimestamp>()
    }
    var nameTimestamp: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is consumed with skipValue, so completionTime stays null and
        // nextString is never called on a null token.
        0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else nameTimestamp = reader.nextString()
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OptionalTimestamp(
        completionTime = nameTimestamp
    )
  }

  override fun toJson(writer: JsonWriter, timestamp: OptionalTimestamp?) {
    if (timestamp == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("completionTime")
    writer.value(timestamp.completionTime)
    writer.endObject()
  }
}
