/*
 * Converts ContactReverseLookup to and from a JSON object with the keys suggested, accepted and
 * phoneNumber. suggested is a required boolean and is tracked by a flag, because a primitive
 * cannot hold null. accepted and phoneNumber are optional and tracked in a default mask. The
 * regular constructor runs when both optional values count as read; otherwise a cached reflective
 * constructor supplies defaults.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * [JsonAdapter] for [ContactReverseLookup].
 */
class KotshiContactReverseLookupJsonAdapter : NamedJsonAdapter<ContactReverseLookup>("KotshiJsonAdapter(ContactReverseLookup)") {

    /**
     * The list order fixes indices 0 to 2 used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "suggested",
            "accepted",
            "phoneNumber")

    /**
     * Cached reflective constructor for the defaults path, looked up when first needed.
     */
    @Volatile
    private var defaultConstructor: Constructor<ContactReverseLookup>? = null

    override fun fromJson(reader: JsonReader): ContactReverseLookup? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ContactReverseLookup>()
        }
        // suggested is a primitive with a separate flag; a missing or null suggested ends in a
        // JsonDataException.
        var suggested: Boolean = false
        var suggested_set = false
        var accepted: Boolean? = null
        var phoneNumber: String? = null
        // A cleared bit marks a parameter that was read and must not take its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        suggested = reader.nextBoolean()
                        suggested_set = true
                    }
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        accepted = reader.nextBoolean()
                    }
                    // accepted clears its bit even when null, so an explicit null is kept instead
                    // of the default.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        // Only a non-null phoneNumber clears its bit; a null or missing one falls
                        // back to the default.
                        phoneNumber = reader.nextString()
                        mask0 = mask0 and 4.inv()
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
        var errorBuilder: StringBuilder? = null
        if (!suggested_set) {
            errorBuilder = errorBuilder.appendNullableError("suggested")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // -7 is ~(2 or 4). Example: {"suggested":true,"accepted":null} gives mask0 = ~2 = -3, so
        // phoneNumber takes its default through the reflective constructor.
        return if (mask0 == -7) {
            // phoneNumber!! holds here because bit 4 is cleared only after a non-null string is
            // read.
            ContactReverseLookup(
                    suggested = suggested,
                    accepted = accepted,
                    phoneNumber = phoneNumber!!
            )
        } else {
            // java.lang.Boolean.TYPE and the boxed Boolean match the non-null suggested and
            // nullable accepted parameters, followed by the int mask and the marker.
            val localConstructor: Constructor<ContactReverseLookup> = this.defaultConstructor
                    ?: ContactReverseLookup::class.java.getDeclaredConstructor(
                            java.lang.Boolean.TYPE,
                            Boolean::class.javaObjectType,
                            String::class.java,
                            Integer.TYPE,
                            DefaultConstructorMarker::class.java).also {
                        this.defaultConstructor = it
                    }
            localConstructor.newInstance(
                    suggested,
                    accepted,
                    phoneNumber,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ContactReverseLookup?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // All three keys are written, including a null accepted.
        writer.beginObject()
        writer.name("suggested")
        writer.value(value.suggested)
        writer.name("accepted")
        writer.value(value.accepted)
        writer.name("phoneNumber")
        writer.value(value.phoneNumber)
        writer.endObject()
    }
}
