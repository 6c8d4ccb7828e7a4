/*
 * Reads and writes DeleteObriTraInput as a JSON object whose only recognised key, autoreplyIds,
 * maps to the ID list through a Moshi list-of-String adapter. Reading matches names against a
 * prebuilt options table and skips every other key. It fails with a JsonDataException naming the
 * reader path when the list is absent.
 */
package com.galvidex.pingerrestrequest.obritra.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [DeleteObriTraInput].
 */
class KotshiDeleteObriTraInputJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteObriTraInput>(
    "KotshiJsonAdapter(DeleteObriTraInput)") {
  private val obriTraIdsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "obriTraIds")
  private val options: JsonReader.Options = JsonReader.Options.of("autoreplyIds")
  override fun fromJson(reader: JsonReader): DeleteObriTraInput? {
    var obriTraIds: List<String>? = null
    // A JSON null yields a null object rather than an error.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DeleteObriTraInput>()
    }
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index in options, 0 for autoreplyIds, or -1 for any other name.
      when (reader.selectName(options)) {
        0 -> {
          obriTraIds = obriTraIdsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // A missing autoreplyIds key leaves the variable null and triggers this error.
    if (obriTraIds == null) {
      errorBuilder = errorBuilder.appendNullableError("obriTraIds", "autoreplyIds")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return DeleteObriTraInput(
        obriTraIds = obriTraIds!!
    )
  }

  override fun toJson(writer: JsonWriter, input: DeleteObriTraInput?) {
    // Null input is written as JSON null, mirroring fromJson.
    if (input == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("autoreplyIds")
    obriTraIdsAdapter.toJson(writer, input.obriTraIds)
    writer.endObject()
  }
}
