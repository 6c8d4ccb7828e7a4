/*
 * Converts User to and from a flat JSON object of seven string fields, where the language property
 * travels under the key lang. fromJson collects each key into a nullable local in any order and
 * ignores unknown keys. It then checks every field and throws one JsonDataException listing all
 * that were missing or null. toJson writes the seven keys in a fixed order, using the same key
 * names that fromJson accepts.
 */
package com.galvidex.pingerrestrequest.register.index.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiUserJsonAdapter : NamedJsonAdapter<User>("KotshiJsonAdapter(User)") {
  /**
   * Positions match the when branches below; the last entry, lang, feeds the language property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firstName", "lastName", "email",
      "registeredPhoneNumber", "password", "timeZone", "lang")

  override fun fromJson(reader: JsonReader): User? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<User>()
    }
    reader.beginObject()
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var registeredPhoneNumber: String? = null
    var password: String? = null
    var timeZone: String? = null
    var language: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is skipped like an absent key, so it still fails the
        // required-field check below.
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          firstName = reader.nextString()
        }

        1 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          lastName = reader.nextString()
        }

        2 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          email = reader.nextString()
        }

        3 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          registeredPhoneNumber = reader.nextString()
        }

        4 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          password = reader.nextString()
        }

        5 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          timeZone = reader.nextString()
        }

        6 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          language = reader.nextString()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the unmatched key's value, whatever its type, so the loop resumes at the next
          // name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Stays null while no field is missing; for a body lacking email and lang it ends up naming
    // both before the exception is thrown.
    var result: StringBuilder? = null
    if (firstName == null) {
      result = result.appendNullableError("firstName")
    }
    var param_lastName = lastName
    if (param_lastName == null) {
      result = result.appendNullableError("lastName")
    }
    var param_email = email
    if (param_email == null) {
      result = result.appendNullableError("email")
    }
    var param_registeredPhoneNumber = registeredPhoneNumber
    if (param_registeredPhoneNumber == null) {
      result = result.appendNullableError("registeredPhoneNumber")
    }
    var param_password = password
    if (param_password == null) {
      result = result.appendNullableError("password")
    }
    var param_timeZone = timeZone
    if (param_timeZone == null) {
      result = result.appendNullableError("timeZone")
    }
    var param_language = language
    if (param_language == null) {
      // Passes the JSON key as well as the property name, because the two differ for this field.
      result = result.appendNullableError("language", "lang")
    }
    if (result != null) {
      throw JsonDataException(result.append(" (at path ").append(reader.getPath()).append(')').toString())
    }
    // Reached only when every local is non-null, so the cast and the !! assertions cannot throw.
    return User(
        firstName = firstName as String,
        lastName = param_lastName!!,
        email = param_email!!,
        registeredPhoneNumber = param_registeredPhoneNumber!!,
        password = param_password!!,
        timeZone = param_timeZone!!,
        language = param_language!!
    )
  }

  override fun toJson(writer: JsonWriter, value: User?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("firstName")
    writer.value(value.firstName)
    writer.name("lastName")
    writer.value(value.lastName)
    writer.name("email")
    writer.value(value.email)
    writer.name("registeredPhoneNumber")
    writer.value(value.registeredPhoneNumber)
    writer.name("password")
    writer.value(value.password)
    writer.name("timeZone")
    writer.value(value.timeZone)
    // Written as lang to match the key that fromJson reads into language.
    writer.name("lang")
    writer.value(value.language)
    writer.endObject()
  }
}
