/*
 * Converts PaymentLinksResponse to and from a JSON object with a single paymentLinks array. The
 * array is handled by a list adapter resolved once from the given Moshi. fromJson skips unknown
 * names and throws JsonDataException with the reader's path when paymentLinks is absent or null.
 * toJson writes just that field.
 */
package com.galvidex.pingerrestrequest.userlinks.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiPaymentLinksResponseJsonAdapter(moshi: Moshi): NamedJsonAdapter<PaymentLinksResponse>("KotshiJsonAdapter(PaymentLinksResponse)") {
  /**
   * Resolved at construction, so each PaymentLink element is read and written by the adapter Moshi
   * holds for that type.
   */
  private val paymentLinkListAdapter: JsonAdapter<List<PaymentLink>> =
      moshi.adapter<List<PaymentLink>>(Types.newParameterizedType(List::class.java, PaymentLink::class.javaObjectType))
  
  private val options: JsonReader.Options = JsonReader.Options.of("paymentLinks")
  
  override fun fromJson(reader: JsonReader): PaymentLinksResponse? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var paymentLinks: List<PaymentLink>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null yields a null list, leaving paymentLinks unset for the check below. If the
        // key repeats, the last value wins.
        0 -> paymentLinks = paymentLinkListAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    // An empty array passes; only an absent or null field fails.
    if (paymentLinks == null) {
      result = result.appendNullableError("paymentLinks")
    }
    if (result != null) {
      throw JsonDataException("${result} (at path ${reader.path})")
    }
    // The cast is sound because a null list threw above.
    return PaymentLinksResponse(
      paymentLinks = paymentLinks as List<PaymentLink>
    )
  }
  
  override fun toJson(writer: JsonWriter, value_: PaymentLinksResponse?): Unit {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("paymentLinks")
    paymentLinkListAdapter.toJson(writer, value_.paymentLinks)
    writer.endObject()
  }
}
