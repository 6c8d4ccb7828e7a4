/*
 * Converts VerifyChangePhoneNumberResult to and from a JSON object whose only known key is
 * allowToChange, an integer. fromJson returns null for a JSON null, reads every key, keeps only
 * allowToChange and throws when that key never held a non-null value. toJson writes either null or
 * a one-key object.
 */
package com.galvidex.pingerrestrequest.account.classofservice.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.galvidex.pingerrestrequest.account.model.VerifyChangePhoneNumberResult

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * The generated JsonAdapter for [VerifyChangePhoneNumberResult]
 * @see VerifyChangePhoneNumberResult
 */
internal class KotshiVerifyChangePhoneNumberResultJsonAdapter : NamedJsonAdapter<VerifyChangePhoneNumberResult>("KotshiJsonAdapter(VerifyChangePhoneNumberResult)") {
  /**
   * selectName returns 0 for allowToChange, which the when below relies on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("allowToChange")

  override fun fromJson(reader: JsonReader): VerifyChangePhoneNumberResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<VerifyChangePhoneNumberResult>()
    }
    reader.beginObject()
    var _allowToChange: Int = 0
    // Needed because the 0 start value cannot tell a missing key from an explicit 0.
    var arg0Set: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value is skipped without setting arg0Set, so {"allowToChange":null} fails just as
        // a missing key does.
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          _allowToChange = reader.nextInt()
          arg0Set = true
        }
        else -> {
          // Other keys, for which selectName returns -1, are consumed and ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    var builder_missingProperties: StringBuilder? = null
    // For {} or {"other":1} the error names allowToChange and ends with the reader's path.
    if (!arg0Set) {
      builder_missingProperties = null.appendNullableError("allowToChange")
    }
    if (builder_missingProperties != null) {
      throw JsonDataException(
          builder_missingProperties.append(" (at path ").append(reader.path).append(')').toString())
    }
    return VerifyChangePhoneNumberResult(allowToChange = _allowToChange)
  }

  override fun toJson(writer: JsonWriter, value: VerifyChangePhoneNumberResult?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject().name("allowToChange").value(value.allowToChange).endObject()
    }
  }
}
