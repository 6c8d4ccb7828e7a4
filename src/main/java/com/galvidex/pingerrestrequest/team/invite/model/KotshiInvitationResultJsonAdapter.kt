/*
 * Reads and writes InvitationResult as a JSON object with a single string key, success, for Moshi.
 * Unknown keys are skipped, and a missing or null success makes fromJson throw JsonDataException
 * carrying the reader path.
 */
package com.galvidex.pingerrestrequest.team.invite.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiInvitationResultJsonAdapter() : NamedJsonAdapter<InvitationResult>("KotshiJsonAdapter(InvitationResult)") {
  private val options: JsonReader.Options = JsonReader.Options.of("success")

  override fun fromJson(reader: JsonReader): InvitationResult? {
    // A top-level JSON null yields a null InvitationResult instead of an error.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    reader.beginObject()
    var success: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A null value is consumed without being assigned, so it reaches the same missing-value
        // error as an absent key.
        0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue()
        else success = reader.nextString()
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    if (success == null) {
      result = result.appendNullableError("success")
    }
    if (result != null) {
      val message = result.append(" (at path ").append(reader.path).append(')').toString()
      throw JsonDataException(message)
    }
    val localResult: InvitationResult
    // The !! cannot throw here, since a null success has already led to the exception above.
    localResult = InvitationResult(success = success!!)
    return localResult
  }

  override fun toJson(writer: JsonWriter, value: InvitationResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("success").value(value.success)
    writer.endObject()
  }
}
