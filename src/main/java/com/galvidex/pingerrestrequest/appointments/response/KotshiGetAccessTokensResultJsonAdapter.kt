/*
 * Converts GetAccessTokensResult to and from a JSON object whose only read key is "accessTokens".
 * The list itself is handed to a Moshi adapter for List<AccessToken>, which is looked up once at
 * construction. fromJson returns null for a JSON null, skips any other keys, and throws
 * JsonDataException when accessTokens ends up null. toJson mirrors this by writing null for a null
 * value and otherwise one key.
 */
package com.galvidex.pingerrestrequest.appointments.response

import com.galvidex.pingerrestrequest.appointments.model.AccessToken
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiGetAccessTokensResultJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GetAccessTokensResult>("KotshiJsonAdapter(GetAccessTokensResult)") {
  private val accessTokensAdapter: JsonAdapter<List<AccessToken>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AccessToken::class.java), emptySet(), "accessTokens")

  /**
   * selectName returns the index into these names, so 0 in fromJson means accessTokens and -1
   * means an unlisted key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accessTokens")

  override fun fromJson(reader: JsonReader): GetAccessTokensResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull()
    }

    reader.beginObject()
    var _accessTokens: List<AccessToken>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {  // will not throw for unknown names
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A repeated key overwrites the earlier value.
        0 -> {
          // accessTokens
          _accessTokens = accessTokensAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Reached both when the key is missing and when its value is JSON null.
    if (_accessTokens == null) {
      errorBuilder = errorBuilder.appendNullableError("accessTokens")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return GetAccessTokensResult(
      accessTokens = _accessTokens!!
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetAccessTokensResult?) {
    if (value_ == null) {
        writer.nullValue()
        return
    }

    writer.beginObject()
    writer.name("accessTokens")
    accessTokensAdapter.toJson(writer, value_.accessTokens)
    writer.endObject()
  }
}
