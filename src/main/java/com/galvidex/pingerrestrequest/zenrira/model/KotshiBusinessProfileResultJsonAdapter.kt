/*
 * Unwraps a response object whose only recognised key is businessProfile. Any other keys are
 * skipped, and the nested value is parsed by the BusinessProfile adapter from Moshi. A missing or
 * null profile makes fromJson throw JsonDataException with the reader's path. toJson writes the
 * single key back through the same nested adapter.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiBusinessProfileResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BusinessProfileResult>("KotshiJsonAdapter(BusinessProfileResult)")
    {
  private val businessProfileAdapter: JsonAdapter<BusinessProfile> =
      moshi.adapter(BusinessProfile::class.java, emptySet(), "businessProfile")

  /**
   * With one option, selectName returns 0 for businessProfile and -1 for every other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("businessProfile")

  public override fun fromJson(reader: JsonReader): BusinessProfileResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BusinessProfileResult>()
    }

    var _businessProfile: BusinessProfile? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> _businessProfile = businessProfileAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an empty object {} reaches here with a null profile and fails with a message naming
    // businessProfile.
    var errorBuilder: StringBuilder? = null
    if (_businessProfile == null) {
      errorBuilder = errorBuilder.appendNullableError("businessProfile")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return BusinessProfileResult(
        businessProfile = _businessProfile!!
    )
  }

  public override fun toJson(writer: JsonWriter, value: BusinessProfileResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("businessProfile")
    businessProfileAdapter.toJson(writer, value.businessProfile)
    writer.endObject()
  }


}
