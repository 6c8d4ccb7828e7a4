/*
 * Converts GetSubscriptionsResult to and from a JSON object with one required key, subscriptions,
 * whose array goes through a SubscriptionItem list adapter fetched from Moshi at construction.
 * fromJson accepts the key anywhere among others, skips unknown keys, and throws JsonDataException
 * with the reader path when subscriptions is absent or null. toJson writes the key back through
 * the same list adapter, and a top-level JSON null maps to Kotlin null in both directions.
 */
package com.galvidex.pingerrestrequest.subscriptions.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress(
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "DEPRECATION", "VARIABLE_WITH_REDUNDANT_INITIALIZER",
    "UNNECESSARY_NOT_NULL_ASSERTION", "NestedLambdaShadowedImplicitParameter",
    "REDUNDANT_ELSE_IN_WHEN", "UNCHECKED_CAST", "USELESS_CAST"
)
class KotshiGetSubscriptionsResultJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GetSubscriptionsResult>("KotshiJsonAdapter(GetSubscriptionsResult)") {
  private val subscriptionsAdapter: JsonAdapter<List<SubscriptionItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubscriptionItem::class.java),
      emptySet<Annotation>(), "subscriptions")

  private val options: JsonReader.Options = JsonReader.Options.of("subscriptions")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): GetSubscriptionsResult? {
    if(reader.peek()==JsonReader.Token.NULL) return reader.nextNull<GetSubscriptionsResult>()
    var _missingProperties: StringBuilder? = null
    var subscriptions: List<SubscriptionItem>? = null
    reader.beginObject()
    while(reader.hasNext()) {
      // selectName returns 0 for subscriptions and -1 for any other key; on -1 the name is still
      // unread, so it is skipped before its value.
      when (reader.selectName(options)) {
        0 -> {
          subscriptions = subscriptionsAdapter.fromJson(reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Covers both an absent key and a value the list adapter returned as null.
    if(subscriptions == null) {
      _missingProperties = _missingProperties.appendNullableError("subscriptions")
    }

    if(_missingProperties != null) {
      _missingProperties.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_missingProperties.toString())
    }
    // Non-null here because a null subscriptions threw above; a repeated key keeps the last value
    // read.
    return GetSubscriptionsResult(subscriptions!!)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, result: GetSubscriptionsResult?) {
    if(result == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("subscriptions")
    subscriptionsAdapter.toJson(writer, result.subscriptions)
    writer.endObject()
  }
}
