/*
 * Converts Address to and from JSON with Moshi's streaming reader and writer. fromJson walks the
 * object once and matches each key by its position in options, keeping every field in a nullable
 * local. Only after endObject does it check all the fields, so one JsonDataException can name
 * every missing one. The nested state value goes through a State adapter that the constructor
 * takes from the Moshi instance, and toJson uses the same adapter.
 */
package com.galvidex.pingerrestrequest.businessregistration.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiAddressJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Address>("KotshiJsonAdapter(Address)") {
    /**
     * Looked up once at construction and shared by every fromJson and toJson call; "state" gives
     * the field name this adapter serves.
     */
    private val stateAdapter: JsonAdapter<State> = moshi.adapter(State::class.java, emptySet(), "state")
    /**
     * The indexes that selectName returns follow this order: 0 displayAddress, 1 city, 2 state, 3
     * zipCode.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("displayAddress", "city", "state", "zipCode")

    override fun fromJson(reader: JsonReader): Address? {
        // A top-level JSON null gives a null result instead of an error.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        reader.beginObject()
        var displayAddress: String? = null
        var city: String? = null
        var state: State? = null
        var zipCode = 0
        // zipCode is an Int with no null marker, so this flag records whether a value arrived,
        // because a zip of 0 looks the same as one never read.
        var zipCodeSet = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is skipped and leaves the local null, so the check below reports
                    // it like a missing key.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        displayAddress = reader.nextString()
                    }
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        city = reader.nextString()
                    }
                }
                2 -> {
                    // Null handling for state is left to stateAdapter; if it returns null, the
                    // check below reports state.
                    state = stateAdapter.fromJson(reader)
                }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        zipCode = reader.nextInt()
                        zipCodeSet = true
                    }
                }
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields do not
                    // fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Errors pile up here, so an object that lacks both city and zipCode fails once, naming
        // both fields.
        var errorBuilder: StringBuilder? = null
        if (displayAddress == null) {
            errorBuilder = errorBuilder.appendNullableError("displayAddress")
        }
        if (city == null) {
            errorBuilder = errorBuilder.appendNullableError("city")
        }
        if (state == null) {
            errorBuilder = errorBuilder.appendNullableError("state")
        }
        if (!zipCodeSet) {
            errorBuilder = errorBuilder.appendNullableError("zipCode")
        }
        if (errorBuilder != null) {
            throw JsonDataException(errorBuilder.append(" (at path ").append(reader.path).append(')').toString())
        }

        // These !! assertions cannot fail, because every null case has already thrown above.
        val result = Address(
            displayAddress = displayAddress!!,
            city = city!!,
            state = state!!,
            zipCode = zipCode
        )

        return result
    }

    /**
     * Writes all four keys in a fixed order, or a JSON null for a null Address.
     */
    override fun toJson(writer: JsonWriter, address: Address?) {
        if (address == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("displayAddress")
        writer.value(address.displayAddress)
        writer.name("city")
        writer.value(address.city)
        writer.name("state")
        stateAdapter.toJson(writer, address.state)
        writer.name("zipCode")
        writer.value(address.zipCode)
        writer.endObject()
    }
}
