/*
 * Converts ReverseLookupInput to and from a JSON object with a "phoneNumbers" string list and a
 * "context" string. Both members are required. fromJson reads them in any order and skips unknown
 * names. After the object closes, it checks that both values were found. If either is missing or
 * null, it throws a JsonDataException that names each missing member and the reader path. toJson
 * writes both members, using the list adapter for the numbers.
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
 * Index 0 is "phoneNumbers" and index 1 is "context".
 */
private val moshiKotshiReverseLookupInputOptions: JsonReader.Options =
		JsonReader.Options.of("phoneNumbers", "context")

public class KotshiReverseLookupInputJsonAdapter(moshi: Moshi) :
		NamedJsonAdapter<ReverseLookupInput>("KotshiJsonAdapter(ReverseLookupInput)") {
  private val phoneNumbersAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "phoneNumbers")

  override fun fromJson(reader: JsonReader): ReverseLookupInput? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ReverseLookupInput>()
        }
        var phoneNumbers: List<String>? = null
        var context: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(moshiKotshiReverseLookupInputOptions)) {
                // Whatever the list adapter returns is stored as-is. A null result is caught by
                // the required-member check after the loop.
                0 -> phoneNumbers = phoneNumbersAdapter.fromJson(reader)
                1 -> {
                    if (reader.peek() != JsonReader.Token.NULL) {
                        context = reader.nextString()
                    } else {
                        // Skipping a JSON null leaves context null, and the check after the loop
                        // then reports it as missing.
                        reader.skipValue()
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
        // Missing members are collected before anything is thrown, so one exception names every
        // absent member. For example, {"phoneNumbers":["1"]} reports only context, followed by "
        // (at path ...)".
        var errorBuilder: StringBuilder? = null
        if (phoneNumbers == null) {
            errorBuilder = errorBuilder.appendNullableError("phoneNumbers")
        }
        if (context == null) {
            errorBuilder = errorBuilder.appendNullableError("context")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // Both values are non-null here, because a null in either one threw above.
        return ReverseLookupInput(
            phoneNumbers = phoneNumbers!!,
            context = context!!)
  }

  override fun toJson(writer: JsonWriter, input: ReverseLookupInput?) {
        if (input == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("phoneNumbers")
        phoneNumbersAdapter.toJson(writer, input.phoneNumbers)
        writer.name("context")
        writer.value(input.context)
        writer.endObject()
  }

}
