/*
 * Converts UpdateContactsInput to and from JSON with a contacts array and a context string, and
 * both are required when reading. The contacts list is handled by a Moshi adapter for
 * List<Contact> that is resolved once in the constructor, so the Moshi instance must already be
 * able to build Contact adapters. fromJson accepts the keys in any order and ignores unknown ones.
 * After closing the object it throws one JsonDataException that lists every required field that
 * was missing or null.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiUpdateContactsInputJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<UpdateContactsInput>("KotshiJsonAdapter(UpdateContactsInput)") {
  private val options: JsonReader.Options = JsonReader.Options.of("contacts", "context")

  /**
   * The element type is built with Types.newParameterizedType because List<Contact> loses its type
   * argument at runtime.
   */
  private val contactsAdapter: JsonAdapter<List<Contact>> =
      moshi.adapter<List<Contact>>(Types.newParameterizedType(List::class.java, Contact::class.java),
      emptySet(), "contacts")

  override fun fromJson(reader: JsonReader): UpdateContactsInput? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<UpdateContactsInput>()
    }
    var contacts: List<Contact>? = null
    var context: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unlike the string field, a JSON null here is passed to the list adapter. A null result
        // leaves contacts null, and the check below reports it as missing.
        0 -> contacts = contactsAdapter.fromJson(reader)
        1 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else context = reader.nextString()
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _exceptionMessageBuilder: StringBuilder? = null
    val _contactsIsPresent = contacts != null
    val _contextIsPresent = context != null
    if (!_contactsIsPresent) {
      _exceptionMessageBuilder = _exceptionMessageBuilder.appendNullableError("contacts")
    }
    if (!_contextIsPresent) {
      _exceptionMessageBuilder = _exceptionMessageBuilder.appendNullableError("context")
    }
    if (_exceptionMessageBuilder != null) {
      val _exceptionMessage = _exceptionMessageBuilder.toString() + " (at path " + reader.getPath() + ")"
      throw JsonDataException(_exceptionMessage)
    }
    return UpdateContactsInput(
        contacts = contacts!!,
        context = context!!
    )
  }

  override fun toJson(writer: JsonWriter, input: UpdateContactsInput?) {
    if (input == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("contacts")
    // Fields are always written in the order contacts then context, whatever order they were read
    // in.
    contactsAdapter.toJson(writer, input.contacts)
    writer.name("context")
    writer.value(input.context)
    writer.endObject()
  }
}
