/*
 * Parses and writes RateApplicationResult JSON that holds a single required boolean, canRate.
 * fromJson skips unknown keys. Because the primitive default of false cannot show whether the key
 * arrived, it tracks that with a separate flag. toJson always writes canRate.
 */
package com.galvidex.pingerrestrequest.rateapplication.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiRateApplicationResultJsonAdapter : NamedJsonAdapter<RateApplicationResult>("KotshiJsonAdapter(RateApplicationResult)") {

    private val options = JsonReader.Options.of("canRate")

    override fun fromJson(reader: JsonReader): RateApplicationResult? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<RateApplicationResult>()

        // Starts as false but is returned only once canRateIsSet is true, so a missing key never
        // quietly becomes false.
        var canRate_ = false
        // Tracks whether a non-null "canRate" value was read
        var canRateIsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is consumed without setting the flag, so {"canRate":null}
                    // fails the same way as an absent key.
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue()
                    else {
                        // nextBoolean throws JsonDataException for a non-boolean value such as the
                        // string "true".
                        canRate_ = reader.nextBoolean()
                        canRateIsSet = true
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
        // With repeated keys the last non-null value wins; {"canRate":true,"canRate":false}
        // returns false.
        if (!canRateIsSet) {
            errorBuilder = errorBuilder.appendNullableError("canRate")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        return RateApplicationResult(
            canRate = canRate_
        )
    }

    override fun toJson(writer: JsonWriter, RateApplicationResult: RateApplicationResult?) {
        if (RateApplicationResult == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        RateApplicationResult.let {
            writer.name("canRate")
            writer.value(it.canRate)
        }
        writer.endObject()
    }
}
