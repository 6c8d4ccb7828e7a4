/*
 * Converts Participant, a flat object of three strings, using the capitalized keys "Name", "Email"
 * and "PhoneNumber" for both reading and writing. Only email is required; name and phoneNumber
 * stay null when they are absent or given as JSON null, and the object is built with its plain
 * constructor, with no default mask.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiParticipantJsonAdapter :
    NamedJsonAdapter<Participant>("KotshiJsonAdapter(Participant)") {
  public override fun fromJson(reader: JsonReader): Participant? = if (reader.peek() ==
      JsonReader.Token.NULL) reader.nextNull() else {
    reader.beginObject()
    var name: String? = null
    var email: String? = null
    var phoneNumber: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null is skipped without being assigned, so the local value stays null; the same
        // holds for email and phoneNumber.
        0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else name =
            reader.nextString()
        1 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else email =
            reader.nextString()
        2 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else phoneNumber =
            reader.nextString()
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var missingProperty: StringBuilder? = null
    // The error names the property as email and its JSON key as Email, which helps when the key
    // was sent in a different case and so was not matched.
    if (email == null) {
      missingProperty = missingProperty.appendNullableError("email", "Email")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    // Reaching this point means email was read, so the cast cannot fail.
    Participant(
      name = name,
      email = email as String,
      phoneNumber = phoneNumber
    )
  }

  public override fun toJson(writer: JsonWriter, value: Participant?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      // The keys are written in the same capitalized form the reader matches, so output decodes
      // back with this adapter.
      writer.name("Name")
      writer.value(value.name)
      writer.name("Email")
      writer.value(value.email)
      writer.name("PhoneNumber")
      writer.value(value.phoneNumber)
      writer.endObject()
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("Name", "Email", "PhoneNumber")
}
