/*
 * Converts an ExportContactsResult to and from a JSON object with a single "message" string.
 * fromJson clears a bit in an int mask only when it reads a non-null message. With the bit
 * cleared, it calls the class's constructor directly. Otherwise it calls the Kotlin defaults
 * constructor, found by reflection and cached, so the declared default for message is used.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

class KotshiExportContactsResultJsonAdapter() : NamedJsonAdapter<ExportContactsResult>("KotshiJsonAdapter(ExportContactsResult)") {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "message")

  @Volatile
  private var defaultConstructor: Constructor<ExportContactsResult>? = null

  override fun fromJson(reader: JsonReader): ExportContactsResult? {
    if ( reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ExportContactsResult>()
    }
    var message: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> if ( reader.peek() == JsonReader.Token.NULL ) {
            reader.skipValue()
        } else {
          message = reader.nextString()
          // Only a real string clears bit 0x1, because a null is skipped before reaching here, so
          // an absent message and a null message both lead to the default.
          mask0 = mask0 and (0x1).inv()
        }
        -1 -> { 
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bit 0x1 cleared is -2, which means message was read and no default is needed.
    return if (mask0 == -2) {
      ExportContactsResult(
          message = message!!
      )
    } else {
      // Missing properties are left to the synthetic defaults constructor.
      val localConstructorRef = defaultConstructor ?: ExportContactsResult::class.java
          .getDeclaredConstructor(String::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
          .also { defaultConstructor = it }
      // Here message is null, and the still-set bit 0x1 makes the defaults constructor substitute
      // the declared default.
      localConstructorRef.newInstance(message, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: ExportContactsResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("message")
    writer.value(value.message)
    writer.endObject()
  }
}
