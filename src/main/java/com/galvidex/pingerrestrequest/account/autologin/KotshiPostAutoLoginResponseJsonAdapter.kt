/*
 * Converts PostAutoLoginResponse to and from JSON with Moshi and hands the nested result object to
 * the adapter Moshi supplies for PostAutoLoginResult. Reading rejects an object that lacks a
 * usable result with JsonDataException, and writing always emits the result key.
 */
package com.galvidex.pingerrestrequest.account.autologin

import com.galvidex.pingerrestrequest.account.autologin.model.PostAutoLoginResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiPostAutoLoginResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<PostAutoLoginResponse>(
    "KotshiJsonAdapter(PostAutoLoginResponse)") {
  /**
   * Looked up once per adapter instance, so every read and write reuses the same nested adapter.
   */
  private val resultAdapter: JsonAdapter<PostAutoLoginResult> =
      moshi.adapter(PostAutoLoginResult::class.java, emptySet(), "result")

  private val options: JsonReader.Options = JsonReader.Options.of("result")

  override fun fromJson(reader: JsonReader): PostAutoLoginResponse? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<PostAutoLoginResponse>()
    var _missingProperties: StringBuilder? = null

      reader.beginObject()
      var result: PostAutoLoginResult? = null
      while (reader.hasNext()) {
        // selectName gives the position of a known key in options, which here can only be 0, or -1
        // for any other key.
        when (reader.selectName(options)) {
           0 -> result = resultAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Null here means the key was absent or the nested adapter returned null for its value, and
      // both cases are reported as missing.
      if (result == null) {
        _missingProperties = _missingProperties.appendNullableError("result")
      }

      val _missingPropertiesCheck: StringBuilder? = _missingProperties
      if (_missingPropertiesCheck != null) {
        throw JsonDataException("${_missingPropertiesCheck} (at path ${reader.path})")
      }

      val _result = PostAutoLoginResponse(
      result!!
    )

    return _result
  }

  override fun toJson(writer: JsonWriter, response: PostAutoLoginResponse?) {
    if (response == null) { writer.nullValue(); return }
    writer.beginObject()
      .name("result")
    resultAdapter.toJson(writer, response.result)
    writer.endObject()
  }
}
