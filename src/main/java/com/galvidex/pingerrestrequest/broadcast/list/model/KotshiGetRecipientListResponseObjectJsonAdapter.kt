/*
 * Reads and writes GetRecipientListResponseObject as a JSON object with a single recipientLists
 * key. Each list element is delegated to an adapter obtained from the Moshi instance. While
 * scanning, decoding records a missing field, and after closing the object it throws
 * JsonDataException with the reader path. Encoding writes null for a null value and otherwise
 * writes the one key.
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

class KotshiGetRecipientListResponseObjectJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GetRecipientListResponseObject>("KotshiJsonAdapter(GetRecipientListResponseObject)"
) {

  private val recipientListsAdapter: JsonAdapter<List<RecipientListObject>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RecipientListObject::class.java), emptySet(), "recipientLists")

  private val options: JsonReader.Options = JsonReader.Options.of("recipientLists")

  override fun fromJson(reader: JsonReader): GetRecipientListResponseObject? {
    if (reader.peek() == JsonReader.Token.NULL) {
      // A JSON null at this position decodes to a null result instead of an error.
      return reader.nextNull<GetRecipientListResponseObject>()
    }
    reader.beginObject()
    
    var error: StringBuilder? = null
    var recipientListsValue: List<RecipientListObject>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If the key appears more than once, the last value read replaces the earlier ones.
          recipientListsValue = recipientListsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key leaves the value null and is reported here. For example, decoding {} ends in a
    // JsonDataException that names recipientLists and the path.
    if (recipientListsValue == null) {
      error = error.appendNullableError("recipientLists")
    }
    if (error != null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }
    
    // The !! cannot fail, because a null value has already thrown above.
    return GetRecipientListResponseObject (recipientListsValue!!)
  }

  override fun toJson(writer: JsonWriter, value: GetRecipientListResponseObject?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer
        .beginObject()
        .name("recipientLists")
    recipientListsAdapter.toJson(writer, value.recipientLists)
    writer.endObject()
  }
}
