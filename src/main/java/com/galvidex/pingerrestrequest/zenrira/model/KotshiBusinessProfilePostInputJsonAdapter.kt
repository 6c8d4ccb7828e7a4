/*
 * Converts the request body for posting a business profile, pairing a nested BusinessProfile with
 * a context string. The nested object is delegated to the BusinessProfile adapter from Moshi. That
 * adapter's own required-field checks run first and can throw before this adapter's checks. After
 * the object ends, both properties must be non-null, or a single JsonDataException lists whichever
 * are missing.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiBusinessProfilePostInputJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BusinessProfilePostInput>("KotshiJsonAdapter(BusinessProfilePostInput)")
    {
  private val businessProfileAdapter: JsonAdapter<BusinessProfile> =
      moshi.adapter(BusinessProfile::class.java, emptySet(), "businessProfile")

  /**
   * Positions 0 and 1 select businessProfile and context in the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("businessProfile", "context")

  public override fun fromJson(reader: JsonReader): BusinessProfilePostInput? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BusinessProfilePostInput>()
    }

    var _businessProfile: BusinessProfile? = null
    var _context: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An error inside the nested profile propagates out of this loop, leaving the reader
        // partway through the object.
        0 -> _businessProfile = businessProfileAdapter.fromJson(reader)
        // A null context is skipped and then reported as missing below, the same as an absent key.
        1 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          _context = reader.nextString()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (_businessProfile == null) {
      errorBuilder = errorBuilder.appendNullableError("businessProfile")
    }
    if (_context == null) {
      errorBuilder = errorBuilder.appendNullableError("context")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return BusinessProfilePostInput(
        businessProfile = _businessProfile!!,
        context = _context!!
    )
  }

  /**
   * The nested profile is written through its adapter after its name, so the output nests one
   * object inside the other.
   */
  public override fun toJson(writer: JsonWriter, value: BusinessProfilePostInput?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("businessProfile")
    businessProfileAdapter.toJson(writer, value.businessProfile)
    writer.name("context")
    writer.value(value.context)
    writer.endObject()
  }


}
