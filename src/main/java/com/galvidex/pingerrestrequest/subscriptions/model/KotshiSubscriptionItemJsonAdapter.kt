/*
 * Converts SubscriptionItem to and from a JSON object with four required keys: the strings
 * productId, startDate and expiryDate and the Boolean freeTrial. fromJson takes keys in any order,
 * keeps the last value of a repeated key and skips unknown keys. The strings are checked with null
 * tests, while freeTrial, whose default false cannot show absence, is tracked by an int flag.
 * Every missing field is collected before a single JsonDataException is thrown, and toJson writes
 * the four keys in a fixed order.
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
class KotshiSubscriptionItemJsonAdapter() : NamedJsonAdapter<SubscriptionItem>("KotshiJsonAdapter(SubscriptionItem)") {
  /**
   * Index order here fixes the when branches below: 0 productId, 1 startDate, 2 expiryDate, 3
   * freeTrial.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("productId", "startDate",
      "expiryDate", "freeTrial")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): SubscriptionItem? {
    if(reader.peek()==JsonReader.Token.NULL) return reader.nextNull<SubscriptionItem>()
    // becomes 0 once freeTrial has been read
    var _mask0 = -1
    var _missingProperties: StringBuilder? = null
    var productId: String? = null
    var startDate: String? = null
    var expiryDate: String? = null
    var freeTrial: Boolean = false
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is skipped rather than stored, so a null string field ends up reported as
          // missing.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            productId = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            startDate = reader.nextString()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            expiryDate = reader.nextString()
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            freeTrial = reader.nextBoolean()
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
    // Each check appends to the same builder instead of throwing, so an object lacking startDate
    // and freeTrial yields one message naming both.
    if (productId == null) {
      _missingProperties = _missingProperties.appendNullableError("productId")
    }
    if (startDate == null) {
      _missingProperties = _missingProperties.appendNullableError("startDate")
    }
    if (expiryDate == null) {
      _missingProperties = _missingProperties.appendNullableError("expiryDate")
    }
    if (_mask0 != 0) {
      _missingProperties = _missingProperties.appendNullableError("freeTrial")
    }
    if(_missingProperties != null) {
      _missingProperties.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_missingProperties.toString())
    }
    // The !! assertions hold because any null string field threw above; the constructor order is
    // productId, startDate, expiryDate, freeTrial.
    return SubscriptionItem(productId!!, startDate!!, expiryDate!!, freeTrial)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, result: SubscriptionItem?) {
    if(result == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("productId")
    writer.value(result.productId)
    writer.name("startDate")
    writer.value(result.startDate)
    writer.name("expiryDate")
    writer.value(result.expiryDate)
    writer.name("freeTrial")
    writer.value(result.freeTrial)
    writer.endObject()
  }
}
