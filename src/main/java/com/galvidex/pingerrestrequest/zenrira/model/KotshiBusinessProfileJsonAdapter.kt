/*
 * Maps a business profile between JSON and BusinessProfile; the media URL may be null and both
 * info lists are required. The two lists are read by separate adapters that Moshi builds for the
 * same List<BusinessProfileInfoField> type. Each element goes through whatever adapter Moshi holds
 * for BusinessProfileInfoField. fromJson fills locals in one pass, then throws JsonDataException
 * if either list is missing. toJson writes businessMediaUrl, suggestedInfo and customInfo in that
 * order.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiBusinessProfileJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<BusinessProfile>("KotshiJsonAdapter(BusinessProfile)") {
  /**
   * The last argument names the field for Moshi; the adapter is looked up once, when this class is
   * constructed.
   */
  private val suggestedInfoAdapter: JsonAdapter<List<BusinessProfileInfoField>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BusinessProfileInfoField::class.java), emptySet(), "suggestedInfo")

  private val customInfoAdapter: JsonAdapter<List<BusinessProfileInfoField>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BusinessProfileInfoField::class.java), emptySet(), "customInfo")

  private val options: JsonReader.Options =
      JsonReader.Options.of("businessMediaUrl", "suggestedInfo", "customInfo")

  public override fun fromJson(reader: JsonReader): BusinessProfile? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BusinessProfile>()
    }

    var _businessMediaUrl: String? = null
    var _suggestedInfo: List<BusinessProfileInfoField>? = null
    var _customInfo: List<BusinessProfileInfoField>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An absent or null businessMediaUrl stays null and is passed through unchanged, since no
        // check follows for it.
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          _businessMediaUrl = reader.nextString()
        }
        // A JSON null here is left to the list adapter; if that adapter yields null, the property
        // is reported missing below.
        1 -> _suggestedInfo = suggestedInfoAdapter.fromJson(reader)
        2 -> _customInfo = customInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the two lists are checked, and an empty list is accepted.
    var errorBuilder: StringBuilder? = null
    if (_suggestedInfo == null) {
      errorBuilder = errorBuilder.appendNullableError("suggestedInfo")
    }
    if (_customInfo == null) {
      errorBuilder = errorBuilder.appendNullableError("customInfo")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return BusinessProfile(
        businessMediaUrl = _businessMediaUrl,
        suggestedInfo = _suggestedInfo!!,
        customInfo = _customInfo!!
    )
  }

  public override fun toJson(writer: JsonWriter, value: BusinessProfile?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("businessMediaUrl")
    // A null URL still produces a JSON null for this key, subject to the writer's serializeNulls
    // setting.
    writer.value(value.businessMediaUrl)
    writer.name("suggestedInfo")
    suggestedInfoAdapter.toJson(writer, value.suggestedInfo)
    writer.name("customInfo")
    customInfoAdapter.toJson(writer, value.customInfo)
    writer.endObject()
  }


}
