/*
 * Converts between BSMBrandObject and a JSON object with the keys id, name, pictureURL, messages
 * and time, reading messages through Moshi's List<BSMMessageObject> adapter. fromJson records in a
 * bit mask which fields received a non-null value. When all five did, it calls the normal
 * constructor. Otherwise it calls Kotlin's default-argument constructor by reflection, so the
 * class's defaults fill the rest. That constructor is looked up once and cached. toJson writes all
 * five keys in a fixed order.
 */
package com.galvidex.pingerrestrequest.bsms.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

class KotshiBSMBrandObjectJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BSMBrandObject>(
  "KotshiJsonAdapter(BSMBrandObject)") {
  private val listOfBSMMessageObjectAdapter: JsonAdapter<List<BSMMessageObject>> = moshi.adapter(Types.newParameterizedType(List::class.java, BSMMessageObject::class.java), emptySet(), "messages")

  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "pictureURL", "messages", "time")

  @Volatile
  private var constructorRef: Constructor<BSMBrandObject>? = null

  override fun fromJson(reader: JsonReader): BSMBrandObject? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var pictureURL: String? = null
    var messages: List<BSMMessageObject>? = null
    var time: String? = null
    // Starts with every bit set. Each accepted field clears its own bit: id 0x1, name 0x2,
    // pictureURL 0x4, messages 0x8 and time 0x10. A JSON null leaves the bit set, so that field
    // counts as missing.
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
            name = reader.nextString()
            mask0 = mask0 and 0x2.inv()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else {
            pictureURL = reader.nextString()
            mask0 = mask0 and 0x4.inv()
          }
        }
        3 -> {
          messages = listOfBSMMessageObjectAdapter.fromJson(reader)
          // The list adapter can return null for a JSON null. In that case the bit stays set,
          // exactly as for an absent key.
          if (messages != null) {
            mask0 = mask0 and 0x8.inv()
          }
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else {
            time = reader.nextString()
            mask0 = mask0 and 0x10.inv()
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 means exactly the five low bits were cleared, so every field was read. Example:
    // if time is absent the mask is 0xfffffff0, and the reflective path runs.
    return if (mask0 == 0xffffffe0.toInt()) {
      BSMBrandObject(
          id = id!!,
          name = name!!,
          pictureURL = pictureURL!!,
          messages = messages!!,
          time = time!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var constructorToUse = constructorRef
      if (constructorToUse == null){
        // The signature is the five properties plus an Int mask and a DefaultConstructorMarker.
        // Set bits in the mask select the parameters that take their default values.
        constructorToUse =  BSMBrandObject::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        constructorRef = constructorToUse
      }
      // mask0 goes in unchanged, the trailing null fills the marker slot, and unread fields arrive
      // as null.
      constructorToUse.newInstance(id, name, pictureURL, messages, time, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: BSMBrandObject?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id").value(value.id)
    writer.name("name").value(value.name)
    writer.name("pictureURL").value(value.pictureURL)
    writer.name("messages")
    listOfBSMMessageObjectAdapter.toJson(writer, value.messages)
    writer.name("time").value(value.time)
    writer.endObject()
  }
}
