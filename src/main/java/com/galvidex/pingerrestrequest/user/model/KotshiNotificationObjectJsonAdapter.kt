/*
 * Converts NotificationObject to and from JSON, calling Moshi adapters for the two type fields and
 * reading the two tokens as strings. While reading, each key that counts as supplied clears its
 * bit in an int mask. When every bit is cleared, the plain constructor is used. Otherwise the
 * Kotlin default-arguments constructor is found by reflection, cached, and passed the mask, so
 * unsupplied parameters take their defaults. Writing emits all four keys in a fixed order.
 */
package com.galvidex.pingerrestrequest.user.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiNotificationObjectJsonAdapter(moshi: Moshi) : NamedJsonAdapter<NotificationObject>("KotshiJsonAdapter(NotificationObject)") {

  @Volatile
  private var defaultConstructor: Constructor<NotificationObject>? = null

  private val notificationTypeAdapter: JsonAdapter<NotificationType> = moshi.adapter(NotificationType::class.java, emptySet(), "notificationType")

  private val notificationTokenTypeAdapter: JsonAdapter<TokenType> = moshi.adapter(TokenType::class.java, emptySet(), "notificationTokenType")

  /**
   * Positions 0 through 3 map to mask bits 0x1, 0x2, 0x4 and 0x8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("notificationToken", "notificationType", "notificationTokenType", "voipNotificationToken")

  override fun fromJson(reader: JsonReader): NotificationObject? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<NotificationObject>()
    // A cleared bit marks a parameter that was read; parameters whose bit stays set take their default value
    var mask = -1
    var notificationToken: String? = null
    var notificationType: NotificationType? = null
    var notificationTokenType: TokenType? = null
    var voipNotificationToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            // A null token is skipped without clearing 0x1, so it is treated the same as an absent
            // key.
            reader.skipValue()
          } else {
            notificationToken = reader.nextString()
            mask = mask and 0x1.inv()
          }
        }
        1 -> {
          notificationType = notificationTypeAdapter.fromJson(reader)
          // If the adapter returns null, bit 0x2 stays set and the parameter is treated as not
          // supplied.
          if (notificationType != null) {
            mask = mask and 0x2.inv()
          }
        }
        2 -> {
          notificationTokenType = notificationTokenTypeAdapter.fromJson(reader)
          if (notificationTokenType != null) {
            mask = mask and 0x4.inv()
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            voipNotificationToken = reader.nextString()
          }
          // This bit is cleared even when the value is null, so an explicit null
          // voipNotificationToken is kept as null rather than replaced by a default.
          mask = mask and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16 is -1 with its four low bits cleared, meaning all four keys were supplied. If only
    // voipNotificationToken is absent, bit 0x8 stays set and mask is -8, which takes the
    // reflective branch.
    return if (mask == -16) {
      NotificationObject(notificationToken!!, notificationType!!, notificationTokenType!!, voipNotificationToken)
    } else {
      // The synthetic constructor takes the four parameters, then the int mask, then a
      // DefaultConstructorMarker that is passed as null.
      val constructor = defaultConstructor
        ?: NotificationObject::class.java.getDeclaredConstructor(
          String::class.java,
          NotificationType::class.java,
          TokenType::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java
        ).also { defaultConstructor = it }
      // Null arguments whose bits are still set are replaced by the constructor's defaults.
      constructor.newInstance(notificationToken, notificationType, notificationTokenType, voipNotificationToken, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: NotificationObject?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("notificationToken")
    writer.value(value.notificationToken)
    writer.name("notificationType")
    notificationTypeAdapter.toJson(writer, value.notificationType)
    writer.name("notificationTokenType")
    notificationTokenTypeAdapter.toJson(writer, value.notificationTokenType)
    writer.name("voipNotificationToken")
    writer.value(value.voipNotificationToken)
    writer.endObject()
  }
}
