/*
 * Converts SmsInfo to and from JSON, mapping the "phoneNumber" key to phone. fromJson collects the
 * fields into locals and copies them onto a default SmsInfo. It keeps a presence flag for
 * isSmsEnabled so that an explicit null can be told apart from an absent key.
 */
package com.galvidex.pingerrestrequest.phone.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter

/**
 * JsonAdapter for [SmsInfo].
 */
internal class KotshiSmsInfoJsonAdapter(
): NamedJsonAdapter<SmsInfo>("KotshiJsonAdapter(SmsInfo)") {
  private val options: JsonReader.Options = JsonReader.Options.of("phoneNumber", "isSmsEnabled")

  override fun fromJson(reader: JsonReader): SmsInfo? {
    if(reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<SmsInfo>()
    }
    reader.beginObject()

    var phone: String? = null
    var isSmsEnabledPresent = false
    var isSmsEnabled: Boolean? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else phone = reader.nextString()
        }
        1 -> {
          // An explicit null still sets the flag, so {"isSmsEnabled": null} gives null while an
          // absent key keeps the default false.
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else isSmsEnabled = reader.nextBoolean()
          isSmsEnabledPresent = true
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val info = SmsInfo()
    return info.copy(
      phone = phone ?: info.phone,
      isSmsEnabled = if (isSmsEnabledPresent) isSmsEnabled else info.isSmsEnabled
    )
  }

  override fun toJson(writer: JsonWriter, value: SmsInfo?) {
    if(value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("phoneNumber").value(value.phone)
    writer.name("isSmsEnabled").value(value.isSmsEnabled)
    writer.endObject()
  }
}
