/*
 * Maps Invitation to and from a JSON object for Moshi. fromJson requires a non-null phoneNumber
 * and throws JsonDataException otherwise. A missing or null firstName or lastName is left to
 * Invitation's declared default, reached through a synthetic constructor that is looked up by
 * reflection once and cached in defaultConstructor. toJson always writes all three keys,
 * phoneNumber first.
 */
package com.galvidex.pingerrestrequest.team.invite.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

internal class KotshiInvitationJsonAdapter() : NamedJsonAdapter<Invitation>("KotshiJsonAdapter(Invitation)") {
  /**
   * Indexes 0, 1 and 2 of these names select the when branches in fromJson, so any reordering here
   * must be matched there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("phoneNumber", "firstName",
      "lastName")

  /**
   * Volatile so that a constructor cached by one thread is visible to other threads; racing first
   * calls only repeat the same lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<Invitation>? = null

  override fun fromJson(reader: JsonReader): Invitation? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    reader.beginObject()
    // Cleared bits mark the optional properties that were read; the others take their defaults.
    var mask = -1
    var phoneNumber: String? = null
    var firstName: String? = null
    var lastName: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue()
          else phoneNumber = reader.nextString()
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue()
          else {
            firstName = reader.nextString()
            mask = mask and 0x2.inv()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue()
          else {
            lastName = reader.nextString()
            mask = mask and 0x4.inv()
          }
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    if (phoneNumber == null) {
      result = result.appendNullableError("phoneNumber")
    }
    if (result != null) {
      val message = result.append(" (at path ").append(reader.path).append(')').toString()
      throw JsonDataException(message)
    }
    val localResult: Invitation
    // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared, so both optional values were read and the !!
    // assertions hold. Example: JSON with only phoneNumber and firstName leaves mask at
    // 0xFFFFFFFD, so the reflective path runs and lastName gets its default.
    if (mask == 0xFFFFFFF9.toInt()) {
      localResult = Invitation(phoneNumber = phoneNumber!!, firstName = firstName!!, lastName =
          lastName!!)
    } else {
      var defaultConstructor = this.defaultConstructor
      if (defaultConstructor == null) {
        defaultConstructor =
            Invitation::class.java.getDeclaredConstructor(java.lang.String::class.java,
            java.lang.String::class.java, java.lang.String::class.java,
            Integer.TYPE, DefaultConstructorMarker::class.java)
        this.defaultConstructor = defaultConstructor
      }
      // The trailing null fills the DefaultConstructorMarker slot; each bit still set in mask
      // makes the constructor use that parameter's default instead of the null passed in.
      localResult = defaultConstructor.newInstance(phoneNumber, firstName, lastName, mask, null)
    }
    return localResult
  }

  override fun toJson(writer: JsonWriter, value: Invitation?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("phoneNumber").value(value.phoneNumber)
    writer.name("firstName").value(value.firstName)
    writer.name("lastName").value(value.lastName)
    writer.endObject()
  }
}
