/*
 * Converts between a JSON object with one required key, "broadcastMessage", and
 * BroadcastMessageSendResponseObject, using Moshi's adapter for the nested BroadcastMessageObject.
 * fromJson reads the object key by key and checks the field only after the loop. It throws if the
 * field never got a non-null value. toJson writes the same single key.
 */
package com.galvidex.pingerrestrequest.broadcast.message.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiBroadcastMessageSendResponseObjectJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BroadcastMessageSendResponseObject>(
  "KotshiJsonAdapter(BroadcastMessageSendResponseObject)") {
  /**
   * Looked up once, when the adapter is built, so the Moshi instance must be able to supply an
   * adapter for BroadcastMessageObject by then.
   */
  private val nullableBroadcastMessageObjectAdapter: JsonAdapter<BroadcastMessageObject> = moshi.adapter(BroadcastMessageObject::class.java, emptySet(), "broadcastMessage")

  private val options: JsonReader.Options = JsonReader.Options.of("broadcastMessage")

  override fun fromJson(reader: JsonReader): BroadcastMessageSendResponseObject? {
    if (reader.peek() == JsonReader.Token.NULL) {
      // A top-level JSON null returns null without opening an object, so the caller gets null
      // instead of an exception.
      return reader.nextNull()
    }
    reader.beginObject()
    var errorBuilder: StringBuilder? = null
    var broadcastMessage: BroadcastMessageObject? = null
    while (reader.hasNext()) {
      // selectName returns the key's index in options (0 here) or -1 for any other key. A repeated
      // key is read again, and the last value wins.
      when (reader.selectName(options)) {
        0 -> {
          broadcastMessage = nullableBroadcastMessageObjectAdapter.fromJson(reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key and an explicit JSON null both leave the variable null, so both end in the
    // exception below, whose message ends with the reader's path.
    if (broadcastMessage == null) {
      errorBuilder = errorBuilder.appendNullableError("broadcastMessage")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return BroadcastMessageSendResponseObject(
        broadcastMessage = broadcastMessage!!
    )
  }

  override fun toJson(writer: JsonWriter, value: BroadcastMessageSendResponseObject?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("broadcastMessage")
    nullableBroadcastMessageObjectAdapter.toJson(writer, value.broadcastMessage)
    writer.endObject()
  }
}
