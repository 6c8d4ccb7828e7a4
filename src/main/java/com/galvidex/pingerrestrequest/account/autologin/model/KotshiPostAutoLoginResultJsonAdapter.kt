/*
 * Converts PostAutoLoginResult to and from JSON with the fields token, pin and reportErrors, all
 * of them required. pin and reportErrors are primitives, so their presence is tracked with
 * separate flags instead of null. A JSON null for any field is skipped and counts as missing.
 */
package com.galvidex.pingerrestrequest.account.autologin.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiPostAutoLoginResultJsonAdapter : NamedJsonAdapter<PostAutoLoginResult>("KotshiJsonAdapter(PostAutoLoginResult)") {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "pin", "reportErrors")

  override fun fromJson(reader: JsonReader): PostAutoLoginResult? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<PostAutoLoginResult>()
    var _missingProperties: StringBuilder? = null

      reader.beginObject()
      var token: String? = null
      var pin: Int = 0
      // Set only when a non-null pin value is read, so pin's starting zero is never taken as a
      // real value.
      var pinSet: Boolean = false
      var reportErrors: Boolean = false
      var reportErrorsSet: Boolean = false
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
           0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else token =
               reader.nextString()
           // nextInt throws for a number that is not a whole Int, such as 1.5, so no rounding
           // takes place.
           1 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { pin =
               reader.nextInt(); pinSet = true }
           2 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { reportErrors =
               reader.nextBoolean(); reportErrorsSet = true }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      if (token == null) {
        _missingProperties = _missingProperties.appendNullableError("token")
      }
      // Example: {"token": "t", "pin": null, "reportErrors": true} skips the null pin and leaves
      // pinSet false, so the read ends with JsonDataException naming pin.
      if (!pinSet) {
        _missingProperties = _missingProperties.appendNullableError("pin")
      }
      if (!reportErrorsSet) {
        _missingProperties = _missingProperties.appendNullableError("reportErrors")
      }

      val _missingPropertiesCheck: StringBuilder? = _missingProperties
      if (_missingPropertiesCheck != null) {
        throw JsonDataException("${_missingPropertiesCheck} (at path ${reader.path})")
      }

      val _result = PostAutoLoginResult(
      token!!,
        pin,
        reportErrors
    )

    return _result
  }

  override fun toJson(writer: JsonWriter, result: PostAutoLoginResult?) {
    if (result == null) { writer.nullValue(); return }
    // The output carries the same three keys in the same order as options.
    writer.beginObject()
      .name("token")
    writer.value(result.token)
    .name("pin")
    writer.value(result.pin)
    .name("reportErrors")
    writer.value(result.reportErrors)
    writer.endObject()
  }
}
