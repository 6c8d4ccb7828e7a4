/*
 * Converts RecipientListObject to and from JSON, matching keys by their position in the options
 * table. The three string lists are read through adapters obtained from Moshi. Field values
 * collect in local variables while the object is scanned. Required fields are checked only after
 * endObject, so every missing key is gathered into one JsonDataException rather than failing at
 * the first. Unknown keys are skipped, and a top-level JSON null decodes to null.
 */
package com.galvidex.pingerrestrequest.broadcast.list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiRecipientListObjectJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<RecipientListObject>("KotshiJsonAdapter(RecipientListObject)" ){

  private val phoneNumbersAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "phoneNumbers")

  private val contactIdsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "contactIds")

  private val tagIdsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tagIds")

  /**
   * selectName returns indices 0 to 4 in this order, so reordering the names here would send
   * values to the wrong fields in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "name", "phoneNumbers", "contactIds", "tagIds")

  override fun fromJson(reader: JsonReader): RecipientListObject? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<RecipientListObject>()
    }
    reader.beginObject()
    
    var error: StringBuilder? = null
    var idValue: String? = null
    var nameValue: String? = null
    var phoneNumbersValue: List<String>? = null
    var contactIdsValue: List<String>? = null
    var tagIdsValue: List<String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null id is skipped, which leaves idValue unset so it is later reported as
          // missing. For example, {"id": null, ...} fails just as an absent id does.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            idValue = reader.nextString()
          }
        }
        1 -> {
          // name is the only optional field: when it is null or absent, it stays null and no error
          // is raised.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            nameValue = reader.nextString()
          }
        }
        2 -> {
          // Each list is handed to its own adapter, and a repeated key keeps the last value read.
          phoneNumbersValue = phoneNumbersAdapter.fromJson(reader)
        }
        3 -> {
          contactIdsValue = contactIdsAdapter.fromJson(reader)
        }
        4 -> {
          tagIdsValue = tagIdsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in declaration order and append to the same builder. So {"name":"x"} produces
    // a single message naming id, phoneNumbers, contactIds and tagIds.
    if (idValue == null) {
      error = error.appendNullableError("id")
    }
    if (phoneNumbersValue == null) {
      error = error.appendNullableError("phoneNumbers")
    }
    if (contactIdsValue == null) {
      error = error.appendNullableError("contactIds")
    }
    if (tagIdsValue == null) {
      error = error.appendNullableError("tagIds")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }
    
    // The !! assertions hold because every required value was checked above; only nameValue may be
    // null.
    return RecipientListObject (idValue!!, nameValue, phoneNumbersValue!!, contactIdsValue!!, tagIdsValue!!)
  }

  override fun toJson(writer: JsonWriter, value: RecipientListObject?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    // Keys are written in the same order as the options table, with each list delegated to its
    // matching adapter.
    writer
        .beginObject()
        .name("id")
        .value(value.id)
        .name("name")
        .value(value.name)
        .name("phoneNumbers")
    phoneNumbersAdapter.toJson(writer, value.phoneNumbers)
    writer.name("contactIds")
    contactIdsAdapter.toJson(writer, value.contactIds)
    writer.name("tagIds")
    tagIdsAdapter.toJson(writer, value.tagIds)
    writer.endObject()
  }
}
