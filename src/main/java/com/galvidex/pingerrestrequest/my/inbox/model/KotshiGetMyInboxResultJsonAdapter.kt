/*
 * Converts GetMyInboxResult to and from JSON with Moshi's streaming reader and writer. fromJson
 * starts from a result holding the declared defaults and copies in each known field as its name is
 * matched against options. Fields may therefore come in any order, unknown names are skipped, and
 * absent or null values keep their defaults.
 */
package com.galvidex.pingerrestrequest.my.inbox.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter

class KotshiGetMyInboxResultJsonAdapter : NamedJsonAdapter<GetMyInboxResult>("KotshiJsonAdapter(GetMyInboxResult)") {
  /**
   * Indexes 0 to 3 follow this name order and must match the when branches below.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("unreadMessages", "unreadVoicemails", "missedCalls", "lastCommunicationTime")

  override fun fromJson(reader: JsonReader): GetMyInboxResult? {
    // A JSON null yields a null result rather than an empty one.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // An absent or null value keeps the declared default.
    var result = GetMyInboxResult()
    reader.beginObject()
    while (reader.hasNext()) {
      // For example {"unreadMessages":3,"x":1,"missedCalls":null} yields unreadMessages 3 and
      // missedCalls 0, because selectName gives -1 for "x".
      val index = reader.selectName(options)
      if (index == -1) {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      } else if (reader.peek() == JsonReader.Token.NULL) {
        reader.skipValue()
      } else {
        result = when (index) {
          0 -> result.copy(unreadMessages = reader.nextInt())
          1 -> result.copy(unreadVoicemails = reader.nextInt())
          2 -> result.copy(missedCalls = reader.nextInt())
          else -> result.copy(lastCommunicationTime = reader.nextString())
        }
      }
    }
    reader.endObject()
    return result
  }

  /**
   * All four names are always written, in the same order as in options.
   */
  override fun toJson(writer: JsonWriter, value: GetMyInboxResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("unreadMessages")
    writer.value(value.unreadMessages.toLong())
    writer.name("unreadVoicemails")
    writer.value(value.unreadVoicemails.toLong())
    writer.name("missedCalls")
    writer.value(value.missedCalls.toLong())
    writer.name("lastCommunicationTime")
    writer.value(value.lastCommunicationTime)
    writer.endObject()
  }
}
