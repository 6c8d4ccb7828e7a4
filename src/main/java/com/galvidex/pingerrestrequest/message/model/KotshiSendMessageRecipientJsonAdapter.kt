/*
 * Converts SendMessageRecipient, made of "TN" and "name", to and from JSON. TN is required: if it
 * is missing or JSON null, reading throws JsonDataException with the reader's path. For name, the
 * mask tracks whether the key appeared at all, even with a null value. Present keys lead to a
 * direct constructor call; an absent name goes through the cached reflective default-arguments
 * constructor so the class default applies.
 */
package com.galvidex.pingerrestrequest.message.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiSendMessageRecipientJsonAdapter : NamedJsonAdapter<SendMessageRecipient>("KotshiJsonAdapter(SendMessageRecipient)") {
  /**
   * Shared across threads; volatile makes the cached constructor visible once any thread has
   * looked it up.
   */
  @Volatile
  private var defaultConstructor: Constructor<SendMessageRecipient>? = null
  private val options: JsonReader.Options = JsonReader.Options.of("TN", "name")

  override fun fromJson(reader: JsonReader): SendMessageRecipient? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<SendMessageRecipient>()

    reader.beginObject()
    // Only bit 1 is ever cleared, so after the loop the mask is -1 (no "name" key) or -3 ("name"
    // key present).
    var _mask = -1
    var _TN: String? = null
    var _name: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _TN = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _name = reader.nextString()
          }
          // Unlike TN, the bit is cleared outside the null check, so an explicit "name": null
          // yields name = null rather than the declared default.
          _mask = _mask and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _exception: StringBuilder? = null
    if (_TN == null) {
      _exception = _exception.appendNullableError("TN")
    }
    if (_exception != null) {
      _exception.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_exception.toString())
    }
    // -3 is -1 with bit 1 cleared; TN was already checked non-null above, so _TN!! holds.
    return if (_mask == -3) {
      SendMessageRecipient(TN = _TN!!, name = _name)
    } else {
      // Missing properties are filled in by the synthetic default-arguments constructor.
      val constructor = defaultConstructor ?: SendMessageRecipient::class.java
        .getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java)
        .also { defaultConstructor = it }
      // With mask -1, bit 1 is set, so the constructor substitutes name's declared default for the
      // null passed in _name.
      constructor.newInstance(_TN, _name, _mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SendMessageRecipient?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("TN")
    writer.value(value_.TN)
    writer.name("name")
    writer.value(value_.name)
    writer.endObject()
  }
}
