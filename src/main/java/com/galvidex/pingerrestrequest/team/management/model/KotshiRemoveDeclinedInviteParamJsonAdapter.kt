/*
 * Reads and writes RemoveDeclinedInviteParam as a JSON object whose only key is phoneNumber, for
 * Moshi. fromJson skips names outside options, then throws JsonDataException with the reader path
 * if no non-null phoneNumber was seen. toJson writes that one key, or a JSON null for a null
 * value.
 */
package com.galvidex.pingerrestrequest.team.management.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiRemoveDeclinedInviteParamJsonAdapter() :
    NamedJsonAdapter<RemoveDeclinedInviteParam>("KotshiJsonAdapter(RemoveDeclinedInviteParam)") {
  /**
   * Index 0 is the only named branch in fromJson; selectName returns -1 for any other name, and
   * those are skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("phoneNumber")

  override fun fromJson(reader: JsonReader): RemoveDeclinedInviteParam? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    reader.beginObject()
    var phoneNumber: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A null value is consumed but not stored, so it ends in the same error as a missing key.
        0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue()
        else phoneNumber = reader.nextString()
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    if (phoneNumber == null) {
      result = result.appendNullableError("phoneNumber")
    }
    if (result != null) {
      val message = result.append(" (at path ").append(reader.path).append(')').toString()
      throw JsonDataException(message)
    }
    val localResult: RemoveDeclinedInviteParam
    localResult = RemoveDeclinedInviteParam(phoneNumber = phoneNumber!!)
    return localResult
  }

  override fun toJson(writer: JsonWriter, value: RemoveDeclinedInviteParam?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("phoneNumber").value(value.phoneNumber)
    writer.endObject()
  }
}
