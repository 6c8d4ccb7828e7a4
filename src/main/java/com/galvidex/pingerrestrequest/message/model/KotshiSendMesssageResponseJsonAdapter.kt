/*
 * Converts SendMesssageResponse to and from JSON with Moshi's streaming reader and writer.
 * fromJson reads "timeCreated" and "id" as strings, skipping unknown keys, then copies them onto a
 * default-constructed instance so that missing fields keep their defaults. toJson writes both
 * fields back under the same names.
 */
package com.galvidex.pingerrestrequest.message.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter

/**
 * JsonAdapter for [SendMesssageResponse].
 */
internal class KotshiSendMesssageResponseJsonAdapter(
): NamedJsonAdapter<SendMesssageResponse>("KotshiJsonAdapter(SendMesssageResponse)") {
  /**
   * selectName returns an index into this list, so "timeCreated" is 0 and "id" is 1; the branches
   * below depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("timeCreated", "id")

  override fun fromJson(reader: JsonReader): SendMesssageResponse? {
    if(reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<SendMesssageResponse>()
    }
    reader.beginObject()

    var timeCreated: String? = null
    var id: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else timeCreated = reader.nextString()
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else id = reader.nextString()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A JSON null or absent key leaves the default, so {"id": null} yields the default id.
    val response = SendMesssageResponse()
    return response.copy(
      timeCreated = timeCreated ?: response.timeCreated,
      id = id ?: response.id
    )
  }

  override fun toJson(writer: JsonWriter, value: SendMesssageResponse?) {
    if(value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("timeCreated").value(value.timeCreated)
    writer.name("id").value(value.id)
    writer.endObject()
  }
}
