/*
 * Converts ReviewLinksResponse to and from a JSON object with a single reviewLinks array, passing
 * the elements to Moshi's list adapter for ReviewLink. fromJson ignores unknown names. It throws
 * JsonDataException with the reader's path when reviewLinks is absent or null. toJson writes only
 * that one field.
 */
package com.galvidex.pingerrestrequest.reviews.links.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiReviewLinksResponseJsonAdapter(moshi: Moshi): NamedJsonAdapter<ReviewLinksResponse>("KotshiJsonAdapter(ReviewLinksResponse)") {
  /**
   * The list adapter is resolved from Moshi once at construction, so each ReviewLink element is
   * read through the adapter Moshi holds for that type.
   */
  private val reviewLinkListAdapter: JsonAdapter<List<ReviewLink>> =
      moshi.adapter<List<ReviewLink>>(Types.newParameterizedType(List::class.java, ReviewLink::class.javaObjectType))
  
  private val options: JsonReader.Options = JsonReader.Options.of("reviewLinks")
  
  override fun fromJson(reader: JsonReader): ReviewLinksResponse? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var links: List<ReviewLink>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null value yields a null list, which leaves links unset for the check below. If
        // the key repeats, the last value wins.
        0 -> links = reviewLinkListAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    // An empty array is accepted; only an absent or null reviewLinks fails.
    if (links == null) {
      result = result.appendNullableError("reviewLinks")
    }
    if (result != null) {
      throw JsonDataException("${result} (at path ${reader.path})")
    }
    // The cast holds because the null case threw above.
    return ReviewLinksResponse(
      links = links as List<ReviewLink>
    )
  }
  
  override fun toJson(writer: JsonWriter, value_: ReviewLinksResponse?): Unit {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("reviewLinks")
    // Uses the same list adapter as fromJson, so each element is written in the ReviewLink format
    // that is read back.
    reviewLinkListAdapter.toJson(writer, value_.links)
    writer.endObject()
  }
}
