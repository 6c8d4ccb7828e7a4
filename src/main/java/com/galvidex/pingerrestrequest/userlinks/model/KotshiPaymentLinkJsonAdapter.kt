/*
 * Converts PaymentLink to and from JSON, matching order, type and link by their position in the
 * selectName table and writing them back in that order. All three fields are required. fromJson
 * collects a message for each field that is missing or null, then throws one JsonDataException
 * that names them all along with the reader path.
 */
package com.galvidex.pingerrestrequest.userlinks.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiPaymentLinkJsonAdapter: NamedJsonAdapter<PaymentLink>("KotshiJsonAdapter(PaymentLink)") {
  private val options: JsonReader.Options = JsonReader.Options.of("order", "type", "link")
  
  override fun fromJson(reader: JsonReader): PaymentLink? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var order: Int? = null
    // orderSet records whether a number was actually read. type and link are checked by null
    // instead.
    var orderSet = false
    var type: String? = null
    var link: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            order = reader.nextInt()
            orderSet = true
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            type = reader.nextString()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            link = reader.nextString()
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Errors build up in one StringBuilder, so {"order": 1} reports both type and link before a
    // single throw.
    var result: StringBuilder? = null
    if (!orderSet) {
      result = result.appendNullableError("order")
    }
    if (type == null) {
      result = result.appendNullableError("type")
    }
    if (link == null) {
      result = result.appendNullableError("link")
    }
    if (result != null) {
      throw JsonDataException("${result} (at path ${reader.path})")
    }
    // These casts cannot fail, because every null case has already thrown above.
    return PaymentLink(
      order = order as Int,
      type = type as String,
      link = link as String
    )
  }
  
  override fun toJson(writer: JsonWriter, value_: PaymentLink?): Unit {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("order")
    writer.value(value_.order)
    writer.name("type")
    writer.value(value_.type)
    writer.name("link")
    writer.value(value_.link)
    writer.endObject()
  }
}
