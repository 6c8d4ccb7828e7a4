/*
 * Converts ReverseLookupResult to and from a JSON object whose only member is "phones", a list of
 * PhoneInfo. The list is read and written through a Moshi adapter for List<PhoneInfo>, so each
 * element is handled by whatever adapter Moshi supplies for PhoneInfo. fromJson skips unknown
 * names. If "phones" is absent or null, it throws JsonDataException with the reader path.
 */
package com.galvidex.pingerrestrequest.phone.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * The single option is "phones", at index 0.
 */
private val moshiKotshiReverseLookupResultOptions: JsonReader.Options =
		JsonReader.Options.of("phones")

public class KotshiReverseLookupResultJsonAdapter(moshi: Moshi) :
		NamedJsonAdapter<ReverseLookupResult>("KotshiJsonAdapter(ReverseLookupResult)") {
  private val phonesAdapter: JsonAdapter<List<PhoneInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PhoneInfo::class.java), emptySet(),
      "phones")

  override fun fromJson(reader: JsonReader): ReverseLookupResult? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ReverseLookupResult>()
        }
        var errorBuilder: StringBuilder? = null
        var phones: List<PhoneInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(moshiKotshiReverseLookupResultOptions)) {
                0 -> phones = phonesAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Either an absent "phones" member or one the list adapter reads as null ends up here. For
        // example, {} produces an error naming "phones".
        if (phones == null) {
            errorBuilder = errorBuilder.appendNullableError("phones")
        }
        if (errorBuilder != null) {
            // The reader path is appended so the message shows where in the document the object
            // was read.
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // phones is non-null here, because a null value threw just above.
        return ReverseLookupResult(
            phones = phones!!)
  }

  override fun toJson(writer: JsonWriter, result: ReverseLookupResult?) {
        if (result == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("phones")
        phonesAdapter.toJson(writer, result.phones)
        writer.endObject()
  }

}
