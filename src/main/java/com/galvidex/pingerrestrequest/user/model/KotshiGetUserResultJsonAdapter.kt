/*
 * Converts GetUserResult to and from JSON with Moshi, reading userId directly and passing
 * notification to an adapter that the Moshi instance supplies. Reading collects known keys by
 * index, skips unknown ones, and then requires both fields to be non-null before it builds the
 * result. Writing emits userId and then notification.
 */
package com.galvidex.pingerrestrequest.user.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiGetUserResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetUserResult>("KotshiJsonAdapter(GetUserResult)") {

  /**
   * Built once at construction, so every notification value goes through this Moshi-provided
   * adapter.
   */
  private val notificationAdapter: JsonAdapter<NotificationObject> = moshi.adapter(NotificationObject::class.java, emptySet(), "notification")

  /**
   * Indices 0 and 1 here must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "notification")

  override fun fromJson(reader: JsonReader): GetUserResult? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<GetUserResult>()
    var userId: String? = null
    var notification: NotificationObject? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null userId is skipped and left null, so it fails the required check below just as a
          // missing key does.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            userId = reader.nextString()
          }
        }
        1 -> notification = notificationAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    // Both checks run before the throw, so one exception names every missing field; an empty
    // object {} reports both userId and notification.
    if (userId == null) {
      result = result.appendNullableError("userId")
    }
    if (notification == null) {
      result = result.appendNullableError("notification")
    }
    if (result != null) {
      throw JsonDataException(result.append(" (at path ").append(reader.path).append(')').toString())
    }
    // The non-null assertions cannot fail here, because any null field has already thrown.
    return GetUserResult(userId!!, notification!!)
  }

  override fun toJson(writer: JsonWriter, value: GetUserResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("userId")
    writer.value(value.userId)
    writer.name("notification")
    notificationAdapter.toJson(writer, value.notification)
    writer.endObject()
  }
}
