/*
 * Converts a ContactUrl to and from a JSON object with the names "labels" and "url", using Moshi's
 * streaming reader and writer. fromJson reads the properties in any order into local variables and
 * hands the string list to a nested adapter. Once the object closes, it checks that both
 * properties were found before building the result. toJson writes both names in a fixed order, and
 * neither method keeps state between calls.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

class KotshiContactUrlJsonAdapter(moshi: Moshi
  ) : NamedJsonAdapter<ContactUrl>("KotshiJsonAdapter(ContactUrl)") {
  /**
   * Fetched from Moshi once, when the adapter is constructed, so the list adapter is ready before
   * the first conversion instead of being looked up on each call.
   */
  private val labelsAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(
      Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "labels")

  /**
   * The order here sets the indices that selectName returns: "labels" is 0 and "url" is 1,
   * matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "labels",
      "url")

  override fun fromJson(reader: JsonReader): ContactUrl? {
    if ( reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ContactUrl>()
    }
    var labels: List<String>? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The nested adapter's result is kept as is; if it yields null, labels stays null and is
          // reported as missing below.
          labels = labelsAdapter.fromJson(reader)
        }
        // A JSON null for url is consumed and ignored, which leaves url null so it fails the check
        // after the object closes; a repeated name overwrites the earlier value.
        1 -> if ( reader.peek() == JsonReader.Token.NULL ) {
            reader.skipValue()
        } else {
          url = reader.nextString()
        }
        -1 -> { 
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing properties are gathered into one message, so an object lacking both names raises a
    // single exception that names labels and url together.
    var stringBuilder: StringBuilder? = null
    if (labels == null) {
      stringBuilder = stringBuilder.appendNullableError("labels")
    }
    if (url == null) {
      stringBuilder = stringBuilder.appendNullableError("url")
    }
    if (stringBuilder != null) {
      stringBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(stringBuilder.toString())
    }
    return ContactUrl(
        labels = labels!!,
        url = url!!
    )
  }

  override fun toJson(writer: JsonWriter, value: ContactUrl?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("labels")
    labelsAdapter.toJson(writer, value.labels)
    writer.name("url")
    writer.value(value.url)
    writer.endObject()
  }
}
