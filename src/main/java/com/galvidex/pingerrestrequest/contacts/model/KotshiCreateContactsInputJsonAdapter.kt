/*
 * Reads and writes a CreateContactsInput as a JSON object holding a contact list, a context string
 * and a preventDuplicatePhones flag. fromJson walks the object once, fills one local per property
 * and passes the list to a Contact list adapter obtained from Moshi. Only after endObject does it
 * check that all three properties were present, and then it constructs the result. toJson emits
 * the three names in a fixed order and passes the list back through the same nested adapter.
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

class KotshiCreateContactsInputJsonAdapter(moshi: Moshi
  ) : NamedJsonAdapter<CreateContactsInput>("KotshiJsonAdapter(CreateContactsInput)") {
  private val contactsAdapter: JsonAdapter<List<Contact>> = moshi.adapter<List<Contact>>(
      Types.newParameterizedType(List::class.java, Contact::class.java),
      emptySet(), "contacts")

  /**
   * The index order must match the when branches: 0 is contacts, 1 is context and 2 is
   * preventDuplicatePhones.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "contacts",
      "context",
      "preventDuplicatePhones")

  override fun fromJson(reader: JsonReader): CreateContactsInput? {
    if ( reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CreateContactsInput>()
    }
    var contacts: List<Contact>? = null
    var context: String? = null
    // A Boolean local cannot be null, so the separate _set flag records whether a real value was
    // read; the value false alone could not tell an absent flag from an explicit false.
    var preventDuplicatePhones = false
    var preventDuplicatePhones_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contacts = contactsAdapter.fromJson(reader)
        }
        1 -> if ( reader.peek() == JsonReader.Token.NULL ) {
            reader.skipValue()
        } else {
          context = reader.nextString()
        }
        // A JSON null is skipped without setting the flag, so {"preventDuplicatePhones": null} is
        // reported as missing, the same as an absent name.
        2 -> if ( reader.peek() == JsonReader.Token.NULL ) {
            reader.skipValue()
        } else {
          preventDuplicatePhones = reader.nextBoolean()
          preventDuplicatePhones_set = true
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
    if (context == null) {
      stringBuilder = stringBuilder.appendNullableError("context")
    }
    // Example: {"contacts":[],"context":"x"} passes the first two checks and fails here, giving
    // one message that names only preventDuplicatePhones, followed by the reader path.
    if (!preventDuplicatePhones_set) {
      stringBuilder = stringBuilder.appendNullableError("preventDuplicatePhones")
    }
    if (stringBuilder != null) {
      stringBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(stringBuilder.toString())
    }
    // These assertions cannot fail, because any null property would already have caused the
    // exception above.
    return CreateContactsInput(
        contacts = contacts!!,
        context = context!!,
        preventDuplicatePhones = preventDuplicatePhones
    )
  }

  override fun toJson(writer: JsonWriter, value: CreateContactsInput?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("contacts")
    contactsAdapter.toJson(writer, value.contacts)
    writer.name("context")
    writer.value(value.context)
    writer.name("preventDuplicatePhones")
    writer.value(value.preventDuplicatePhones)
    writer.endObject()
  }
}
