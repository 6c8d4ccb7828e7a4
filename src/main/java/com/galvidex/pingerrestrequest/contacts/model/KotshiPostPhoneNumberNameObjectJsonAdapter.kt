/*
 * Reads and writes PostPhoneNumberNameObject as a JSON object with phoneNumber and name string
 * keys. fromJson reads the object once, storing each known key in a local variable and skipping
 * unknown keys. Validation runs only after endObject, so every missing field is reported together
 * in one JsonDataException instead of failing at the first one. toJson writes both keys in a fixed
 * order without any checks.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiPostPhoneNumberNameObjectJsonAdapter : NamedJsonAdapter<PostPhoneNumberNameObject>(
    "KotshiJsonAdapter(PostPhoneNumberNameObject)") {
  private val options: JsonReader.Options = JsonReader.Options.of("phoneNumber", "name")

  override fun fromJson(reader: JsonReader): PostPhoneNumberNameObject? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<PostPhoneNumberNameObject>()
    }
    var phoneNumber: String? = null
    var name: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is skipped and leaves phoneNumber null, so it is treated the same
        // as a missing key and reported during validation below.
        0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else phoneNumber = reader.nextString()
        1 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else name = reader.nextString()
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _exceptionMessageBuilder: StringBuilder? = null
    val _phoneNumberIsPresent = phoneNumber != null
    val _nameIsPresent = name != null
    if (!_phoneNumberIsPresent) {
      _exceptionMessageBuilder = _exceptionMessageBuilder.appendNullableError("phoneNumber")
    }
    if (!_nameIsPresent) {
      _exceptionMessageBuilder = _exceptionMessageBuilder.appendNullableError("name")
    }
    if (_exceptionMessageBuilder != null) {
      // For example, an input of {} reaches this point with a builder naming both phoneNumber and
      // name, and the reader's current path is added to the message.
      val _exceptionMessage = _exceptionMessageBuilder.toString() + " (at path " + reader.getPath() + ")"
      throw JsonDataException(_exceptionMessage)
    }
    return PostPhoneNumberNameObject(
        phoneNumber = phoneNumber!!,
        name = name!!
    )
  }

  override fun toJson(writer: JsonWriter, `object`: PostPhoneNumberNameObject?) {
    if (`object` == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("phoneNumber")
    writer.value(`object`.phoneNumber)
    writer.name("name")
    writer.value(`object`.name)
    writer.endObject()
  }
}
