/*
 * Converts ActingAccount to and from JSON with Moshi's streaming reader and writer. fromJson reads
 * the object's keys in any order into nullable locals and skips keys it does not know. It then
 * checks that all three strings arrived before calling the constructor. toJson writes the three
 * fields back in a fixed order. The only state is the options table, built once and read by every
 * call.
 */
package com.galvidex.pingerrestrequest.team.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress("RemoveExplicitTypeArguments", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "unused", "DEPRECATION", "UNCHECKED_CAST", "NAME_SHADOWING", "UNUSED_VARIABLE")
class KotshiActingAccountJsonAdapter : NamedJsonAdapter<ActingAccount>("KotshiJsonAdapter(ActingAccount)") {
  /**
   * The key order here sets the indices that selectName returns: 0 is accountId, 1 is firstName, 2
   * is lastName, and -1 is any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountId", "firstName", "lastName")

  override fun fromJson(reader: JsonReader): ActingAccount? {
    // A JSON null in place of the whole object gives a null result, not an error.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var accountId: kotlin.String? = null
    var firstName: kotlin.String? = null
    var lastName: kotlin.String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is consumed but leaves the local null, so the check below reports it
          // just like a missing key.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            accountId = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            firstName = reader.nextString()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            lastName = reader.nextString()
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
    // The checks run only after the whole object is consumed, so one exception can name every
    // missing field; for example, an object with only accountId reports both firstName and
    // lastName.
    var errorBuilder: StringBuilder? = null
    if (accountId == null) {
      errorBuilder = errorBuilder.appendNullableError("accountId")
    }
    if (firstName == null) {
      errorBuilder = errorBuilder.appendNullableError("firstName")
    }
    if (lastName == null) {
      errorBuilder = errorBuilder.appendNullableError("lastName")
    }
    if (errorBuilder != null) {
      throw JsonDataException(errorBuilder.append(" (at path ").append(reader.path).append(')').toString())
    }
    return ActingAccount(accountId!!, firstName!!, lastName!!)
  }

  override fun toJson(writer: JsonWriter, value: ActingAccount?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("accountId").value(value.accountId)
    writer.name("firstName").value(value.firstName)
    writer.name("lastName").value(value.lastName)
    writer.endObject()
  }
}
