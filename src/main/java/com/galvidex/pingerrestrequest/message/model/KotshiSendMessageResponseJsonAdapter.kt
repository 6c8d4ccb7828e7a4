/*
 * Converts SendMessageResponse, made of "timeCreated" and "id", to and from JSON. Each field
 * clears its mask bit only when a non-null string is read. If both were read, the mask is -4 and
 * the primary constructor is called directly. Otherwise the synthetic default-arguments
 * constructor, looked up once by reflection and cached, fills each missing or null field from the
 * class defaults. Neither field raises an error here when absent.
 */
package com.galvidex.pingerrestrequest.message.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

class KotshiSendMessageResponseJsonAdapter : NamedJsonAdapter<SendMessageResponse>("KotshiJsonAdapter(SendMessageResponse)") {
  @Volatile
  private var defaultConstructor: Constructor<SendMessageResponse>? = null
  private val options: JsonReader.Options = JsonReader.Options.of("timeCreated", "id")

  override fun fromJson(reader: JsonReader): SendMessageResponse? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<SendMessageResponse>()

    reader.beginObject()
    // Bit 0 stands for timeCreated and bit 1 for id. For example, reading only id gives -1 and ~2
    // = -3, leaving bit 0 set so timeCreated takes its default.
    var _mask = -1
    var _timeCreated: String? = null
    var _id: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _timeCreated = reader.nextString()
            _mask = _mask and 1.inv()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _id = reader.nextString()
            _mask = _mask and 2.inv()
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 means both bits were cleared, so both non-null assertions hold.
    return if (_mask == -4) {
      SendMessageResponse(timeCreated = _timeCreated!!, id = _id!!)
    } else {
      // Missing properties are filled in by the synthetic default-arguments constructor.
      val constructor = defaultConstructor ?: SendMessageResponse::class.java
        .getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java)
        .also { defaultConstructor = it }
      // Fields whose bit is still set are passed as null and replaced by the constructor with
      // their declared defaults; the final null fills the marker parameter.
      constructor.newInstance(_timeCreated, _id, _mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SendMessageResponse?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    // Both names are always written in the same order as the options list.
    writer.beginObject()
    writer.name("timeCreated")
    writer.value(value_.timeCreated)
    writer.name("id")
    writer.value(value_.id)
    writer.endObject()
  }
}
