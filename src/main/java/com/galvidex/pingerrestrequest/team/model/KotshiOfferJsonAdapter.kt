/*
 * Converts Offer to and from JSON. fromJson reads secondaryAccount and recipient through adapters
 * fetched from Moshi once at construction, and dateOffered as a plain string. Keys may come in any
 * order, and keys it does not know are skipped. All three fields are required, so any missing or
 * null one ends in a JsonDataException rather than a partial Offer. toJson writes the same three
 * keys in a fixed order.
 */
package com.galvidex.pingerrestrequest.team.model

import com.galvidex.pingerrestrequest.team.invite.model.Invitation
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress("RemoveExplicitTypeArguments", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "unused", "DEPRECATION", "UNCHECKED_CAST", "NAME_SHADOWING", "UNUSED_VARIABLE")
class KotshiOfferJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Offer>("KotshiJsonAdapter(Offer)") {
  private val secondaryAccountAdapter: JsonAdapter<SecondaryAccount> = moshi.adapter(SecondaryAccount::class.java, emptySet(), "secondaryAccount")

  private val recipientAdapter: JsonAdapter<Invitation> = moshi.adapter(Invitation::class.java, emptySet(), "recipient")

  /**
   * Index 0 is secondaryAccount, 1 is recipient and 2 is dateOffered; any other key gives -1 and
   * is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("secondaryAccount", "recipient", "dateOffered")

  override fun fromJson(reader: JsonReader): Offer? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
     var secondaryAccount: SecondaryAccount? = null
     var recipient: Invitation? = null
     var dateOffered: kotlin.String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> secondaryAccount = secondaryAccountAdapter.fromJson(reader)
        1 -> recipient = recipientAdapter.fromJson(reader)
        2 -> {
          // A null date is consumed without being assigned, so it is reported along with the
          // missing fields.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            dateOffered = reader.nextString()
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
    // Example: input with only dateOffered produces one exception naming secondaryAccount and
    // recipient, followed by the reader's path.
    var errorBuilder: StringBuilder? = null
    if (secondaryAccount == null) {
      errorBuilder = errorBuilder.appendNullableError("secondaryAccount")
    }
    if (recipient == null) {
      errorBuilder = errorBuilder.appendNullableError("recipient")
    }
    if (dateOffered == null) {
      errorBuilder = errorBuilder.appendNullableError("dateOffered")
    }
    if (errorBuilder != null) {
      throw JsonDataException(errorBuilder.append(" (at path ").append(reader.path).append(')').toString())
    }
    // These non-null assertions cannot fail, because any null field has already led to the
    // exception above.
    return Offer(secondaryAccount!!, recipient!!, dateOffered!!)
  }

  override fun toJson(writer: JsonWriter, value: Offer?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("secondaryAccount")
    secondaryAccountAdapter.toJson(writer, value.secondaryAccount)
    writer.name("recipient")
    recipientAdapter.toJson(writer, value.recipient)
    writer.name("dateOffered").value(value.dateOffered)
    writer.endObject()
  }
}
