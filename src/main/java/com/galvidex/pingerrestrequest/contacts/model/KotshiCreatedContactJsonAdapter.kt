/*
 * Converts a CreatedContact to and from JSON with a required "id" string and an optional
 * "primarySMSNumber". fromJson requires id and uses an int bit mask to track whether the
 * primarySMSNumber name appeared at all. If it appeared, the class's own constructor is called. If
 * it did not, the Kotlin defaults constructor is looked up by reflection, cached in a field, and
 * called with the mask so the property's declared default applies. toJson writes both names.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

class KotshiCreatedContactJsonAdapter() : NamedJsonAdapter<CreatedContact>("KotshiJsonAdapter(CreatedContact)") {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "primarySMSNumber")

  @Volatile
  private var defaultConstructor: Constructor<CreatedContact>? = null

  override fun fromJson(reader: JsonReader): CreatedContact? {
    if ( reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreatedContact>()
    }
    var id: String? = null
    var primarySMSNumber: String? = null
    // All bits start set; bit 0x2 stands for primarySMSNumber and is cleared once its name is
    // seen.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> if ( reader.peek() == JsonReader.Token.NULL ) {
            reader.skipValue()
        } else {
          id = reader.nextString()
        }
        1 -> {
          if ( reader.peek() == JsonReader.Token.NULL ) {
            reader.skipValue()
          } else {
            primarySMSNumber = reader.nextString()
          }
          // The bit is cleared even when the value was a JSON null, so an explicit null stays null
          // instead of being replaced by the default.
          mask0 = mask0 and (0x2).inv()
        }
        -1 -> { 
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var stringBuilder: StringBuilder? = null
    if (id == null) {
      stringBuilder = stringBuilder.appendNullableError("id")
    }
    if (stringBuilder != null) {
      stringBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(stringBuilder.toString())
    }
    // -1 with bit 0x2 cleared is -3 (...11111101), which means primarySMSNumber was present and
    // the plain constructor needs no defaults.
    return if (mask0 == -3) {
      CreatedContact(
          id = id!!,
          primarySMSNumber = primarySMSNumber
      )
    } else {
      // Missing properties are left to the synthetic defaults constructor.
      val localConstructorRef = defaultConstructor ?: CreatedContact::class.java
          .getDeclaredConstructor(String::class.java, String::class.java, Integer.TYPE,
              DefaultConstructorMarker::class.java)
          .also { defaultConstructor = it }
      // The set bits in the mask tell the defaults constructor which parameters take their
      // declared default; the trailing null fills the marker parameter.
      localConstructorRef.newInstance(id, primarySMSNumber, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: CreatedContact?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id")
    writer.value(value.id)
    writer.name("primarySMSNumber")
    writer.value(value.primarySMSNumber)
    writer.endObject()
  }
}
