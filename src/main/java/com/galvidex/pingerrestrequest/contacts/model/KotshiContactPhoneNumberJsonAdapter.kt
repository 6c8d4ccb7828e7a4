/*
 * Converts ContactPhoneNumber to and from JSON, reading the labels and favorites string lists
 * through list adapters taken from Moshi. phoneNumber, labels and favorites are required, and any
 * that are missing are reported together in one JsonDataException. phoneNumberE164 and
 * isSmsEnabled may be null. isSmsEnabled is the only value tracked in the default mask, so the
 * regular constructor is used when its key is present and the cached reflective constructor is
 * used when it is absent.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * [JsonAdapter] for [ContactPhoneNumber].
 */
class KotshiContactPhoneNumberJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ContactPhoneNumber>("KotshiJsonAdapter(ContactPhoneNumber)") {

    /**
     * Two adapters for the same List<String> type, each given its own field name for Moshi's error
     * messages.
     */
    private val labelsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "labels")

    private val favoritesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "favorites")

    /**
     * Positions 0 to 4 are the branch numbers in fromJson; the key e.164 is read into
     * phoneNumberE164.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "phoneNumber",
            "e.164",
            "labels",
            "favorites",
            "isSmsEnabled")

    @Volatile
    private var defaultConstructor: Constructor<ContactPhoneNumber>? = null

    override fun fromJson(reader: JsonReader): ContactPhoneNumber? {
        if (reader.peek() == JsonReader.Token.NULL) {
            // A JSON null yields a null ContactPhoneNumber.
            return reader.nextNull<ContactPhoneNumber>()
        }
        var phoneNumber: String? = null
        var phoneNumberE164: String? = null
        var labels: List<String>? = null
        var favorites: List<String>? = null
        // Boolean? so that a JSON null can be kept as null rather than forced to a value.
        var isSmsEnabled: Boolean? = null
        // A cleared bit marks a parameter that was read and must not take its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null phoneNumber is skipped and then reported as missing after the loop.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        phoneNumber = reader.nextString()
                    }
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        phoneNumberE164 = reader.nextString()
                    }
                }
                2 -> {
                    // A null from either list adapter is caught by the required-field checks.
                    labels = labelsAdapter.fromJson(reader)
                }
                3 -> {
                    favorites = favoritesAdapter.fromJson(reader)
                }
                4 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        isSmsEnabled = reader.nextBoolean()
                    }
                    // The bit is cleared even for a JSON null, so an explicit null overrides
                    // isSmsEnabled's default while a missing key keeps it.
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown keys are skipped with their value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required fields are collected into one message, with the reader's path appended,
        // before a single exception is thrown.
        var errorBuilder: StringBuilder? = null
        if (phoneNumber == null) {
            errorBuilder = errorBuilder.appendNullableError("phoneNumber")
        }
        if (labels == null) {
            errorBuilder = errorBuilder.appendNullableError("labels")
        }
        if (favorites == null) {
            errorBuilder = errorBuilder.appendNullableError("favorites")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // -17 is ~0x10, meaning the isSmsEnabled key was present. Example: an object without
        // isSmsEnabled leaves mask0 at -1 and goes through the reflective constructor.
        return if (mask0 == -17) {
            // The !! on phoneNumber, labels and favorites holds because all three were checked
            // non-null above.
            ContactPhoneNumber(
                    phoneNumber = phoneNumber!!,
                    phoneNumberE164 = phoneNumberE164,
                    labels = labels!!,
                    favorites = favorites!!,
                    isSmsEnabled = isSmsEnabled
            )
        } else {
            // Boolean::class.javaObjectType matches the nullable isSmsEnabled parameter, where a
            // primitive boolean type would not.
            val localConstructor: Constructor<ContactPhoneNumber> = this.defaultConstructor
                    ?: ContactPhoneNumber::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            List::class.java,
                            List::class.java,
                            Boolean::class.javaObjectType,
                            Integer.TYPE,
                            DefaultConstructorMarker::class.java).also {
                        this.defaultConstructor = it
                    }
            localConstructor.newInstance(
                    phoneNumber,
                    phoneNumberE164,
                    labels,
                    favorites,
                    isSmsEnabled,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ContactPhoneNumber?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // All five keys are written; a null phoneNumberE164 or isSmsEnabled passes through
        // writer.value like any other value.
        writer.beginObject()
        writer.name("phoneNumber")
        writer.value(value.phoneNumber)
        writer.name("e.164")
        writer.value(value.phoneNumberE164)
        writer.name("labels")
        labelsAdapter.toJson(writer, value.labels)
        writer.name("favorites")
        favoritesAdapter.toJson(writer, value.favorites)
        writer.name("isSmsEnabled")
        writer.value(value.isSmsEnabled)
        writer.endObject()
    }
}
