/*
 * Maps a DuplicatedContact to and from a JSON object whose properties contactId, phoneNumbers and
 * rejectionReason are all required. fromJson reads the names in any order. It reads the id string
 * directly and passes the list and the RejectionReason to adapters fetched from Moshi at
 * construction. After the object closes, every absent property goes into one JsonDataException.
 * toJson writes the three properties in a fixed order through the same nested adapters, so both
 * directions use the same JSON forms for the list and the reason.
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

class KotshiDuplicatedContactJsonAdapter(moshi: Moshi
  ) : NamedJsonAdapter<DuplicatedContact>("KotshiJsonAdapter(DuplicatedContact)") {
  private val phoneNumbersAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(
      Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "phoneNumbers")
  /**
   * How a RejectionReason appears in JSON depends entirely on the adapter Moshi supplies for that
   * type.
   */
  private val rejectionReasonAdapter: JsonAdapter<RejectionReason> = moshi.adapter<RejectionReason>(
      RejectionReason::class.java, emptySet(), "rejectionReason")

  private val options: JsonReader.Options = JsonReader.Options.of(
      "contactId",
      "phoneNumbers",
      "rejectionReason")

  override fun fromJson(reader: JsonReader): DuplicatedContact? {
    if ( reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DuplicatedContact>()
    }
    var contactId: String? = null
    var phoneNumbers: List<String>? = null
    var rejectionReason: RejectionReason? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null id is consumed rather than read, which leaves contactId null so it is
          // reported as missing.
          if ( reader.peek() == JsonReader.Token.NULL ) {
            reader.skipValue()
          } else {
            contactId = reader.nextString()
          }
        }
        1 -> {
          phoneNumbers = phoneNumbersAdapter.fromJson(reader)
        }
        2 -> {
          // If the nested adapter yields null, rejectionReason stays null and fails the check
          // below.
          rejectionReason = rejectionReasonAdapter.fromJson(reader)
        }
        -1 -> { 
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"contactId":"a"} leaves two properties unset, so the message names phoneNumbers
    // and rejectionReason together, followed by the reader's path.
    var stringBuilder: StringBuilder? = null
    if (contactId == null) {
      stringBuilder = stringBuilder.appendNullableError("contactId")
    }
    if (phoneNumbers == null) {
      stringBuilder = stringBuilder.appendNullableError("phoneNumbers")
    }
    if (rejectionReason == null) {
      stringBuilder = stringBuilder.appendNullableError("rejectionReason")
    }
    if (stringBuilder != null) {
      stringBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(stringBuilder.toString())
    }
    // This line is reached only when all three locals are non-null, so these assertions hold.
    return DuplicatedContact(
        contactId = contactId!!,
        phoneNumbers = phoneNumbers!!,
        rejectionReason = rejectionReason!!
    )
  }

  override fun toJson(writer: JsonWriter, value: DuplicatedContact?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("contactId")
    writer.value(value.contactId)
    writer.name("phoneNumbers")
    phoneNumbersAdapter.toJson(writer, value.phoneNumbers)
    writer.name("rejectionReason")
    rejectionReasonAdapter.toJson(writer, value.rejectionReason)
    writer.endObject()
  }
}
