/*
 * Reads and writes a GetContactsResult, which holds a page of contacts, a nextSince string and a
 * remainingContacts count, all required. fromJson fills one local per name in whatever order the
 * names arrive and passes the list to a Contact list adapter from Moshi. It then reports every
 * missing property in one JsonDataException before building the result. toJson writes the same
 * three names in a fixed order.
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

class KotshiGetContactsResultJsonAdapter(moshi: Moshi
  ) : NamedJsonAdapter<GetContactsResult>("KotshiJsonAdapter(GetContactsResult)") {
  private val contactsAdapter: JsonAdapter<List<Contact>> = moshi.adapter<List<Contact>>(
      Types.newParameterizedType(List::class.java, Contact::class.java),
      emptySet(), "contacts")

  private val options: JsonReader.Options = JsonReader.Options.of(
      "contacts",
      "nextSince",
      "remainingContacts")

  override fun fromJson(reader: JsonReader): GetContactsResult? {
    if ( reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GetContactsResult>()
    }
    var contacts: List<Contact>? = null
    var nextSince: String? = null
    // An Int local starts at 0, so remainingContacts_set is what tells an absent count from a real
    // 0.
    var remainingContacts = 0
    var remainingContacts_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contacts = contactsAdapter.fromJson(reader)
        }
        1 -> {
          if ( reader.peek() == JsonReader.Token.NULL ) {
            reader.skipValue()
          } else {
            nextSince = reader.nextString()
          }
        }
        // A null count is skipped and leaves the flag false; nextInt fails on values that are not
        // exact ints, such as 1.5.
        2 -> if ( reader.peek() == JsonReader.Token.NULL ) {
            reader.skipValue()
        } else {
          remainingContacts = reader.nextInt()
          remainingContacts_set = true
        }
        -1 -> { 
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var stringBuilder: StringBuilder? = null
    if (contacts == null) {
      stringBuilder = stringBuilder.appendNullableError("contacts")
    }
    if (nextSince == null) {
      stringBuilder = stringBuilder.appendNullableError("nextSince")
    }
    // Example: {"contacts":[],"nextSince":"x","remainingContacts":0} passes this check, because
    // the flag was set even though the value equals the starting 0.
    if (!remainingContacts_set) {
      stringBuilder = stringBuilder.appendNullableError("remainingContacts")
    }
    if (stringBuilder != null) {
      stringBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(stringBuilder.toString())
    }
    return GetContactsResult(
        contacts = contacts!!,
        nextSince = nextSince!!,
        remainingContacts = remainingContacts
    )
  }

  override fun toJson(writer: JsonWriter, value: GetContactsResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("contacts")
    contactsAdapter.toJson(writer, value.contacts)
    writer.name("nextSince")
    writer.value(value.nextSince)
    writer.name("remainingContacts")
    // The cast selects the writer's Number overload for the Int count.
    writer.value(value.remainingContacts as Number)
    writer.endObject()
  }
}
