/*
 * Converts between GetBroadcastMessagesObject and a JSON object whose key "broadcastMessages"
 * holds an array of BroadcastMessageObject, which is stored in the property messages. The JSON
 * name and the property name differ: options and the writer use the JSON name, while the error
 * message reports both. A missing or null array makes fromJson throw JsonDataException.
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

internal class KotshiGetBroadcastMessagesObjectJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetBroadcastMessagesObject>(
    "KotshiJsonAdapter(GetBroadcastMessagesObject)") {
  private val listOfBroadcastMessageObjectAdapter: JsonAdapter<List<BroadcastMessageObject>> = moshi.adapter(Types.newParameterizedType(List::class.java, BroadcastMessageObject::class.java), emptySet(), "messages")

  /**
   * Index 0 here stands for "broadcastMessages", the only key this adapter reads. Any other key,
   * including "messages", is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("broadcastMessages")

  override fun fromJson(reader: JsonReader): GetBroadcastMessagesObject? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    reader.beginObject()
    var errorBuilder: StringBuilder? = null
    var messages: List<BroadcastMessageObject>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          messages = listOfBroadcastMessageObjectAdapter.fromJson(reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (messages == null) {
      // Receives the property name and the JSON name so the error can show both. It is reached
      // when the key is absent or its value is null.
      errorBuilder = errorBuilder.appendNullableError("messages", "broadcastMessages")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return GetBroadcastMessagesObject(
        messages = messages!!
    )
  }

  override fun toJson(writer: JsonWriter, value: GetBroadcastMessagesObject?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // Written under the JSON name, not the property name, so output from toJson is found again by
    // fromJson.
    writer.name("broadcastMessages")
    listOfBroadcastMessageObjectAdapter.toJson(writer, value.messages)
    writer.endObject()
  }
}
