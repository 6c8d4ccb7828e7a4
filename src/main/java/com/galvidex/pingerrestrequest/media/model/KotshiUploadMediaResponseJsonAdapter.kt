/*
 * Converts UploadMediaResponse to and from JSON through Moshi's streaming reader and writer,
 * reading only the "url" field and skipping every other name. While reading, a bit mask records
 * whether a non-null url arrived. If it did, the primary constructor is called directly. If not,
 * the synthetic default-arguments constructor is looked up by reflection once, cached in a field,
 * and called with the mask so that the class's own default supplies url.
 */
package com.galvidex.pingerrestrequest.media.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

class KotshiUploadMediaResponseJsonAdapter : NamedJsonAdapter<UploadMediaResponse>("KotshiJsonAdapter(UploadMediaResponse)") {
  /**
   * Volatile so a constructor cached by one thread is seen by others; two threads racing on the
   * first miss may both look it up and store the same constructor.
   */
  @Volatile
  private var defaultConstructor: Constructor<UploadMediaResponse>? = null
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  override fun fromJson(reader: JsonReader): UploadMediaResponse? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<UploadMediaResponse>()

    reader.beginObject()
    var _url: String? = null
    // Every bit starts set, meaning every parameter should take its default; reading url clears
    // bit 0, so -1 becomes -2.
    var _mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for url is skipped and leaves bit 0 set, so null is treated like an absent
          // field.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _url = reader.nextString()
            _mask = _mask and 1.inv()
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
    // -2 means url was read as a non-null string, which is why _url!! holds.
    return if (_mask == -2) {
      UploadMediaResponse(url = _url!!)
    } else {
      // Missing properties are filled in by the synthetic default-arguments constructor.
      val constructor = defaultConstructor ?: UploadMediaResponse::class.java
        .getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        .also { defaultConstructor = it }
      // Each bit still set tells the synthetic constructor to replace that argument with its
      // declared default; the trailing null fills the DefaultConstructorMarker slot.
      constructor.newInstance(_url, _mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: UploadMediaResponse?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("url")
    writer.value(value_.url)
    writer.endObject()
  }
}
