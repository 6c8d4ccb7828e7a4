/*
 * Converts IsStoreProductValidResult to and from a JSON object whose one required Boolean sits
 * under the key isValid. A Kotlin Boolean cannot be null, so fromJson tracks whether the key was
 * read with an int flag rather than a null check. It skips unknown keys and throws
 * JsonDataException when isValid is absent or null. For a non-null value toJson writes isValid,
 * and null maps to null both ways.
 */
package com.galvidex.pingerrestrequest.subscriptions.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.io.IOException

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress(
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "DEPRECATION", "VARIABLE_WITH_REDUNDANT_INITIALIZER",
    "UNNECESSARY_NOT_NULL_ASSERTION", "NestedLambdaShadowedImplicitParameter",
    "REDUNDANT_ELSE_IN_WHEN", "UNCHECKED_CAST", "USELESS_CAST"
)
class KotshiIsStoreProductValidResultJsonAdapter() :
    NamedJsonAdapter<IsStoreProductValidResult>("KotshiJsonAdapter(IsStoreProductValidResult)") {
  private val options: JsonReader.Options = JsonReader.Options.of("isValid")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): IsStoreProductValidResult? {
    if(reader.peek()==JsonReader.Token.NULL) return reader.nextNull<IsStoreProductValidResult>()
    // becomes 0 once isValid has been read
    var _mask0 = -1
    var _missingProperties: StringBuilder? = null
    var isProductValid: Boolean = false
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is consumed but leaves the flag at -1, so it is reported exactly like an
          // absent key.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            isProductValid = reader.nextBoolean()
            _mask0 = _mask0 and 0x0
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The error names both the Kotlin property and its JSON key; e.g. an empty object {} fails
    // here.
    if (_mask0 != 0) {
      _missingProperties = _missingProperties.appendNullableError("isProductValid", "isValid")
    }
    if(_missingProperties != null) {
      _missingProperties.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_missingProperties.toString())
    }
    return IsStoreProductValidResult(isProductValid)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, result: IsStoreProductValidResult?) {
    if(result == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("isValid")
    writer.value(result.isProductValid)
    writer.endObject()
  }
}
