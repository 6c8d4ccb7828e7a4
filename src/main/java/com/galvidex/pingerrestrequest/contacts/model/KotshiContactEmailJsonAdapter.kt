/*
 * Converts ContactEmail to and from a JSON object with a labels string list and an email string,
 * both required. Labels pass through a Moshi list adapter created once per instance, while email
 * is read and written directly. A JSON null reads as null. Otherwise unknown keys are skipped, and
 * a missing or null field causes a JsonDataException that includes the reader path.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiContactEmailJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ContactEmail>("KotshiJsonAdapter(ContactEmail)") {
    private val labelsAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "labels")

    /**
     * For selectName, labels is index 0 and email is index 1; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("labels", "email")

    override fun toJson(writer: JsonWriter, email: ContactEmail?) {
        if (email == null) {
            writer.nullValue()
            return
        }
        // Keys are written with labels first and then email.
        writer.beginObject().name("labels")
        labelsAdapter.toJson(writer, email.labels)
        writer.name("email").value(email.email).endObject()
    }

    override fun fromJson(reader: JsonReader): ContactEmail? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        reader.beginObject()
        var labels: List<String>? = null
        var email: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> labels = labelsAdapter.fromJson(reader)
                1 -> {
                    // A null email is skipped, which leaves the variable null so the check below
                    // reports it.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        email = reader.nextString()
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var errorBuilder: StringBuilder? = null
        if (labels == null) {
            errorBuilder = null.appendNullableError("labels")
        }
        if (email == null) {
            errorBuilder = errorBuilder.appendNullableError("email")
        }
        // When neither field is present, the message lists both labels and email, followed by the
        // path taken from reader.path.
        if (errorBuilder != null) {
            val message = errorBuilder.append(" (at path ").append(reader.path).append(')').toString()
            throw JsonDataException(message)
        }
        return ContactEmail(
            labels = labels!!,
            email = email!!
        )
    }
}
