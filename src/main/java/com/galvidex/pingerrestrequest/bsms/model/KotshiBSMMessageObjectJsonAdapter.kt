/*
 * Converts between BSMMessageObject and a JSON object whose six keys all hold strings or a number,
 * so no Moshi instance is needed. fromJson clears one mask bit for each field it accepts. Unless
 * all six bits are cleared, it builds the object through Kotlin's default-argument constructor,
 * found by reflection and cached. inboxPreviewText, mediaURL and mediaClickURL count as given even
 * when the JSON value is null. id, message and displayDuration count only when non-null. toJson
 * writes every key, passing the nullable strings straight to the writer.
 */
package com.galvidex.pingerrestrequest.bsms.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

class KotshiBSMMessageObjectJsonAdapter : NamedJsonAdapter<BSMMessageObject>(
  "KotshiJsonAdapter(BSMMessageObject)") {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "inboxPreviewText", "message", "mediaURL", "mediaClickURL", "displayDuration")

  @Volatile
  private var constructorRef: Constructor<BSMMessageObject>? = null

  override fun fromJson(reader: JsonReader): BSMMessageObject? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    reader.beginObject()
    var id: String? = null
    var inboxPreviewText: String? = null
    var message: String? = null
    var mediaURL: String? = null
    var mediaClickURL: String? = null
    // A placeholder for the primitive parameter. While bit 0x20 stays set, the reflective
    // constructor decides the real value.
    var displayDuration = 0
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else {
            id = reader.nextString()
            mask0 = mask0 and 0x1.inv()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else {
            inboxPreviewText = reader.nextString()
          }
          // The bit is cleared after the if/else, so an explicit null is kept and passed as null.
          // id and message work differently: a null there leaves the bit set.
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else {
            message = reader.nextString()
            mask0 = mask0 and 0x4.inv()
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else {
            mediaURL = reader.nextString()
          }
          // Same rule as inboxPreviewText: a null mediaURL still counts as given and reaches the
          // constructor as null.
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else {
            mediaClickURL = reader.nextString()
          }
          // mediaClickURL follows the same rule, so a null value clears bit 0x10 too.
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else {
            // nextInt throws if the value cannot be read as an Int, for example a fractional
            // number.
            displayDuration = reader.nextInt()
            mask0 = mask0 and 0x20.inv()
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 means all six low bits were cleared. Example: with id, message and
    // displayDuration present and mediaURL absent, bit 0x8 stays set. The mask is then 0xffffffc8,
    // and the reflective path runs.
    return if (mask0 == 0xffffffc0.toInt()) {
      BSMMessageObject(
          id = id!!,
          inboxPreviewText = inboxPreviewText,
          message = message!!,
          mediaURL = mediaURL,
          mediaClickURL = mediaClickURL,
          displayDuration = displayDuration
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var constructorToUse = constructorRef
      if (constructorToUse == null){
        // The parameters are the six properties, the Int mask and a DefaultConstructorMarker.
        // displayDuration and the mask use the primitive int type to match that signature.
        constructorToUse =  BSMMessageObject::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        constructorRef = constructorToUse
      }
      // Fields never read are passed as null or 0, and the mask tells the constructor to
      // substitute defaults for them.
      constructorToUse.newInstance(id, inboxPreviewText, message, mediaURL, mediaClickURL, displayDuration, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: BSMMessageObject?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id").value(value.id)
    writer.name("inboxPreviewText").value(value.inboxPreviewText)
    writer.name("message").value(value.message)
    writer.name("mediaURL").value(value.mediaURL)
    writer.name("mediaClickURL").value(value.mediaClickURL)
    writer.name("displayDuration").value(value.displayDuration)
    writer.endObject()
  }
}
