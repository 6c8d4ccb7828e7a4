/*
 * Converts UserAccount to and from JSON without nested adapters, reading each field directly from
 * the stream. The first five fields are required: an absent or null value for any of them is
 * collected into one JsonDataException. a2pRegistrationStatus is tracked with mask bit 0x20. When
 * that key is absent, the reflected default-arguments constructor, cached in a field, builds the
 * object so its default applies. Writing emits all six keys, taking the last one from the
 * a2PStatus property.
 */
package com.galvidex.pingerrestrequest.user.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiUserAccountJsonAdapter : NamedJsonAdapter<UserAccount>("KotshiJsonAdapter(UserAccount)") {

  @Volatile
  private var defaultConstructor: Constructor<UserAccount>? = null

  /**
   * selectName returns these positions, 0 through 5; only position 5 has a mask bit, 0x20.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "assignedPhoneNumber", "type", "isUserOwner", "isLimited", "a2pRegistrationStatus")

  override fun fromJson(reader: JsonReader): UserAccount? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<UserAccount>()
    // A cleared bit marks a parameter that was read; parameters whose bit stays set take their default value
    var mask = -1
    var id: String? = null
    var assignedPhoneNumber: String? = null
    var type: String? = null
    var isUserOwner: Boolean? = null
    var isLimited: Boolean? = null
    var a2pRegistrationStatus: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Required string and boolean fields skip a JSON null and stay null, so they fail the
          // check below in the same way as a missing key.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            id = reader.nextString()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            assignedPhoneNumber = reader.nextString()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            type = reader.nextString()
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            isUserOwner = reader.nextBoolean()
          }
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            isLimited = reader.nextBoolean()
          }
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            a2pRegistrationStatus = reader.nextString()
          }
          // This bit is cleared whenever the key is present, even with a null value, so an
          // explicit null stays null instead of taking the default.
          mask = mask and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every missing required field is appended before the throw, so a payload lacking both id and
    // type reports both in one message.
    var result: StringBuilder? = null
    if (id == null) {
      result = result.appendNullableError("id")
    }
    if (assignedPhoneNumber == null) {
      result = result.appendNullableError("assignedPhoneNumber")
    }
    if (type == null) {
      result = result.appendNullableError("type")
    }
    if (isUserOwner == null) {
      result = result.appendNullableError("isUserOwner")
    }
    if (isLimited == null) {
      result = result.appendNullableError("isLimited")
    }
    if (result != null) {
      // reader.path places the failure at this object's location, for example inside the accounts
      // array.
      throw JsonDataException(result.append(" (at path ").append(reader.path).append(')').toString())
    }
    // -33 is -1 with only bit 0x20 cleared, so a2pRegistrationStatus was present. If it is absent,
    // mask stays -1 and the reflective branch runs.
    return if (mask == -33) {
      UserAccount(id!!, assignedPhoneNumber!!, type!!, isUserOwner!!, isLimited!!, a2pRegistrationStatus)
    } else {
      // The parameter list mirrors the six fields in order, followed by the int mask and a
      // DefaultConstructorMarker; any change to UserAccount's constructor must also change this
      // list.
      val constructor = defaultConstructor
        ?: UserAccount::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java
        ).also { defaultConstructor = it }
      // The required fields are non-null by now, so only a2pRegistrationStatus can be filled from
      // its default.
      constructor.newInstance(id, assignedPhoneNumber, type, isUserOwner, isLimited, a2pRegistrationStatus, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: UserAccount?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id")
    writer.value(value.id)
    writer.name("assignedPhoneNumber")
    writer.value(value.assignedPhoneNumber)
    writer.name("type")
    writer.value(value.type)
    writer.name("isUserOwner")
    writer.value(value.isUserOwner)
    writer.name("isLimited")
    writer.value(value.isLimited)
    writer.name("a2pRegistrationStatus")
    // The JSON key is a2pRegistrationStatus, but the value comes from the a2PStatus property.
    writer.value(value.a2PStatus)
    writer.endObject()
  }
}
