/*
 * Converts between DeleteBroadcastMessagesObject and a JSON object whose only required key,
 * "broadcastIds", holds an array of strings. Reading skips unknown keys and then throws
 * JsonDataException if the list was absent or null. Writing emits just that key through Moshi's
 * List<String> adapter.
 */
package com.galvidex.pingerrestrequest.broadcast.message.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiDeleteBroadcastMessagesObjectJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteBroadcastMessagesObject>(
  "KotshiJsonAdapter(DeleteBroadcastMessagesObject)") {
  /**
   * Built from a parameterized List<String> type so Moshi supplies its collection adapter. An
   * empty JSON array gives an empty list, which passes the null check below.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "broadcastIds")

  private val options: JsonReader.Options = JsonReader.Options.of("broadcastIds")

  override fun fromJson(reader: JsonReader): DeleteBroadcastMessagesObject? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    reader.beginObject()
    var errorBuilder: StringBuilder? = null
    var broadcastIds: List<String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          broadcastIds = listOfStringAdapter.fromJson(reader)
        }
        -1 -> {
          // An unknown key needs both calls: skipName drops the name and skipValue drops its whole
          // value, nested content included, so the next hasNext sees the following key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (broadcastIds == null) {
      errorBuilder = errorBuilder.appendNullableError("broadcastIds")
    }
    // appendNullableError creates the builder on the first failed field, so a non-null builder
    // means at least one required field is missing. Past this point the `!!` below cannot fail.
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return DeleteBroadcastMessagesObject(
        broadcastIds = broadcastIds!!
    )
  }

  override fun toJson(writer: JsonWriter, value: DeleteBroadcastMessagesObject?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("broadcastIds")
    listOfStringAdapter.toJson(writer, value.broadcastIds)
    writer.endObject()
  }
}
