/*
 * Converts RevokeInviteParam to and from a JSON object holding one phoneNumber string, for Moshi.
 * fromJson ignores unrelated keys and throws JsonDataException, with the reader path appended,
 * when phoneNumber is absent or JSON null. toJson writes null for a null value and otherwise
 * writes the single key.
 */
package com.galvidex.pingerrestrequest.team.invite.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiRevokeInviteParamJsonAdapter() :
    NamedJsonAdapter<RevokeInviteParam>("KotshiJsonAdapter(RevokeInviteParam)") {
  private val options: JsonReader.Options = JsonReader.Options.of("phoneNumber")

  override fun fromJson(reader: JsonReader): RevokeInviteParam? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    reader.beginObject()
    var phoneNumber: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // Skipping a null value keeps phoneNumber null, so a JSON null and a missing key fail in
        // the same way.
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
    val localResult: RevokeInviteParam
    // This line is reached only with a non-null phoneNumber, so the assertion holds.
    localResult = RevokeInviteParam(phoneNumber = phoneNumber!!)
    return localResult
  }

  override fun toJson(writer: JsonWriter, value: RevokeInviteParam?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("phoneNumber").value(value.phoneNumber)
    writer.endObject()
  }
}
