/*
 * Converts FeedbackProbabilityItem to and from a JSON object with the single float key proportion.
 * fromJson reads the object in one pass, skips unknown keys and nulls, and fails if proportion
 * never got a value; toJson writes the key back.
 */
package com.galvidex.pingerrestrequest.feedback.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.KotshiUtils.nextFloat
import se.ansman.kotshi.NamedJsonAdapter

// Generated code
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "REDUNDANT_MODIFIER_FOR_TARGET", "UNUSED_ANONYMOUS_PARAMETER",
            "UnnecessaryOptInAnnotation", "DEPRECATION_ERROR")
internal class KotshiFeedbackProbabilityItemJsonAdapter : NamedJsonAdapter<FeedbackProbabilityItem>(
        "KotshiJsonAdapter(FeedbackProbabilityItem)") {
  /**
   * selectName returns an index into this table, so 0 means proportion, and the when branches
   * depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("proportion")

  override fun fromJson(reader: JsonReader): FeedbackProbabilityItem? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<FeedbackProbabilityItem>()
    }
    // A separate flag is needed because 0.0f is a valid proportion and cannot itself mark absence.
    var proportion: Float = 0.0f
    var proportion_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is skipped and leaves the flag unset, so {"proportion": null} fails the
          // same way as a missing key.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            proportion = reader.nextFloat()
            proportion_set = true
          }
        }
        -1 -> {
          // Unknown keys are consumed along with their values, so extra fields in the object do
          // not break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var error_builder: StringBuilder? = null
    if (!proportion_set) {
      error_builder = error_builder.appendNullableError("proportion")
    }
    if (error_builder != null) {
      // The message names the missing property and ends with the reader's current path.
      throw JsonDataException(error_builder.append(" (at path ${reader.path})").toString())
    }
    return FeedbackProbabilityItem(proportion)
  }

  override fun toJson(writer: JsonWriter, value_: FeedbackProbabilityItem?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("proportion")
    writer.value(value_.proportion)
    writer.endObject()
  }
}
