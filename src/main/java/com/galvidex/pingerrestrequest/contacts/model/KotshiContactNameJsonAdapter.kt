/*
 * Converts ContactName to and from a JSON object with the keys first, last, firstPhonetic and
 * lastPhonetic. None of the four strings is required. A part that is missing or null keeps its bit
 * set in a mask, and the object is then built through a cached reflective constructor that
 * supplies defaults. The regular constructor is called only when all four arrive as non-null
 * strings.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

import se.ansman.kotshi.NamedJsonAdapter

/**
 * [JsonAdapter] for [ContactName].
 */
class KotshiContactNameJsonAdapter : NamedJsonAdapter<ContactName>("KotshiJsonAdapter(ContactName)") {

    /**
     * This order fixes the indices 0 to 3 in fromJson; the JSON keys are shorter than the property
     * names they fill.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "first",
            "last",
            "firstPhonetic",
            "lastPhonetic")

    /**
     * Cached reflective constructor for the defaults path, looked up the first time a part is
     * missing.
     */
    @Volatile
    private var defaultConstructor: Constructor<ContactName>? = null

    override fun fromJson(reader: JsonReader): ContactName? {
        if (reader.peek() == JsonReader.Token.NULL) {
            // A JSON null yields a null ContactName.
            return reader.nextNull<ContactName>()
        }
        var firstName: String? = null
        var lastName: String? = null
        var firstNamePhonetic: String? = null
        var lastNamePhonetic: String? = null
        // A cleared bit marks a parameter that was read and must not take its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null counts as absent, so that part takes its default rather than
                    // null.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        firstName = reader.nextString()
                        mask0 = mask0 and 1.inv()
                    }
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        lastName = reader.nextString()
                        mask0 = mask0 and 2.inv()
                    }
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        firstNamePhonetic = reader.nextString()
                        mask0 = mask0 and 4.inv()
                    }
                }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        lastNamePhonetic = reader.nextString()
                        mask0 = mask0 and 8.inv()
                    }
                }
                -1 -> {
                    // Unknown keys are skipped with their value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 is ~0xF, meaning bits 1, 2, 4 and 8 were all cleared by non-null reads. Example:
        // {"first":"A"} leaves mask0 at ~1 = -2, so the other three parts come from defaults.
        return if (mask0 == -16) {
            ContactName(
                    firstName = firstName!!,
                    lastName = lastName!!,
                    firstNamePhonetic = firstNamePhonetic!!,
                    lastNamePhonetic = lastNamePhonetic!!
            )
        } else {
            // The trailing int and DefaultConstructorMarker select the constructor that takes the
            // default mask; the marker is passed as null.
            val localConstructor: Constructor<ContactName> = this.defaultConstructor
                    ?: ContactName::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Integer.TYPE,
                            DefaultConstructorMarker::class.java).also {
                        this.defaultConstructor = it
                    }
            localConstructor.newInstance(
                    firstName,
                    lastName,
                    firstNamePhonetic,
                    lastNamePhonetic,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ContactName?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // All four keys are always written, including parts that are null.
        writer.beginObject()
        writer.name("first")
        writer.value(value.firstName)
        writer.name("last")
        writer.value(value.lastName)
        writer.name("firstPhonetic")
        writer.value(value.firstNamePhonetic)
        writer.name("lastPhonetic")
        writer.value(value.lastNamePhonetic)
        writer.endObject()
    }
}
