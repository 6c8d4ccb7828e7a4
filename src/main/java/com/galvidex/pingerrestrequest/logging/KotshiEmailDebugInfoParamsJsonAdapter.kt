/*
 * Converts EmailDebugInfoParams to and from a JSON object whose keys differ in part from the
 * property names. fromJson collects the four strings in one pass and treats JSON nulls like absent
 * keys. It then reports every missing field at once before building the object. toJson writes all
 * four keys in a fixed order.
 */
package com.galvidex.pingerrestrequest.logging

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

// Generated code
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "REDUNDANT_MODIFIER_FOR_TARGET", "UNUSED_ANONYMOUS_PARAMETER",
            "UnnecessaryOptInAnnotation", "DEPRECATION_ERROR")
internal class KotshiEmailDebugInfoParamsJsonAdapter : NamedJsonAdapter<EmailDebugInfoParams>(
        "KotshiJsonAdapter(EmailDebugInfoParams)") {
  /**
   * selectName returns these positions: email 0, subject 1, debugInfo 2, installationId 3. The
   * when branches below rely on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "subject", "debugInfo",
          "installationId")

  override fun fromJson(reader: JsonReader): EmailDebugInfoParams? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<EmailDebugInfoParams>()
    }
    // Null here means the key has not been seen yet, and any value still null after the loop is an
    // error.
    var emailTo: String? = null
    var subject: String? = null
    var message: String? = null
    var installationId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is skipped rather than stored, so it counts as missing.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            emailTo = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            subject = reader.nextString()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            message = reader.nextString()
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            installationId = reader.nextString()
          }
        }
        -1 -> {
          // Unknown keys are dropped with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Errors accumulate so that one exception lists every missing field. For example, an object
    // holding only email names subject, message and installationId. The renamed ones are also
    // given with their JSON keys.
    var error_builder: StringBuilder? = null
    if (emailTo == null) {
      error_builder = error_builder.appendNullableError("emailTo", "email")
    }
    if (subject == null) {
      error_builder = error_builder.appendNullableError("subject")
    }
    if (message == null) {
      error_builder = error_builder.appendNullableError("message", "debugInfo")
    }
    if (installationId == null) {
      error_builder = error_builder.appendNullableError("installationId")
    }
    if (error_builder != null) {
      throw JsonDataException(error_builder.append(" (at path ${reader.path})").toString())
    }
    // None of these assertions can fail, because any null would already have thrown above.
    return EmailDebugInfoParams(emailTo!!,subject!!,message!!,installationId!!)
  }

  override fun toJson(writer: JsonWriter, value_: EmailDebugInfoParams?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    // Output uses the JSON keys, so emailTo is written as email and message as debugInfo.
    writer.beginObject()
    writer.name("email")
    writer.value(value_.emailTo)
    writer.name("subject")
    writer.value(value_.subject)
    writer.name("debugInfo")
    writer.value(value_.message)
    writer.name("installationId")
    writer.value(value_.installationId)
    writer.endObject()
  }
}
