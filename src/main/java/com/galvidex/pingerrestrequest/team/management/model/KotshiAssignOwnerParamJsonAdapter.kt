/*
 * Serializes AssignOwnerParam as a JSON object with one userId string and parses it back, for
 * Moshi. Parsing skips unknown keys and requires userId: an absent or null value raises
 * JsonDataException naming the field and the reader path.
 */
package com.galvidex.pingerrestrequest.team.management.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiAssignOwnerParamJsonAdapter() :
    NamedJsonAdapter<AssignOwnerParam>("KotshiJsonAdapter(AssignOwnerParam)") {
  private val options: JsonReader.Options = JsonReader.Options.of("userId")

  override fun fromJson(reader: JsonReader): AssignOwnerParam? {
    // A JSON null at this position returns null rather than throwing.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    reader.beginObject()
    var userId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A null userId is skipped, not stored, so it fails the required check just like a missing
        // one.
        0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue()
        else userId = reader.nextString()
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    if (userId == null) {
      result = result.appendNullableError("userId")
    }
    if (result != null) {
      val message = result.append(" (at path ").append(reader.path).append(')').toString()
      throw JsonDataException(message)
    }
    val localResult: AssignOwnerParam
    // userId is non-null here because the error branch above has already thrown otherwise.
    localResult = AssignOwnerParam(userId = userId!!)
    return localResult
  }

  override fun toJson(writer: JsonWriter, value: AssignOwnerParam?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("userId").value(value.userId)
    writer.endObject()
  }
}
