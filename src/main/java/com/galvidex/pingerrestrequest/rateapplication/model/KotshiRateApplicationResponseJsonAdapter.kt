/*
 * Reads and writes RateApplicationResponse JSON as an object with one required result member, and
 * hands that member to Moshi's adapter for RateApplicationResult. fromJson walks the keys, keeps
 * the last result it sees, and throws JsonDataException if the result is absent or null. toJson
 * writes the object back with only that key.
 */
package com.galvidex.pingerrestrequest.rateapplication.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiRateApplicationResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<RateApplicationResponse>("KotshiJsonAdapter(RateApplicationResponse)") {

    /**
     * Resolved once from the Moshi instance passed to the constructor; "result" labels this field
     * in Moshi error text.
     */
    private val resultAdapter: JsonAdapter<RateApplicationResult> = moshi.adapter(RateApplicationResult::class.java, setOf(), "result")

    private val options = JsonReader.Options.of("result")

    override fun fromJson(reader: JsonReader): RateApplicationResponse? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<RateApplicationResponse>()

        var result_: RateApplicationResult? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "result" and -1 for any other key, so
            // {"result":{...},"extra":1} still parses and extra is dropped along with its value.
            when (reader.selectName(options)) {
                0 -> {
                    result_ = resultAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var errorBuilder: StringBuilder? = null
        // Null here means the key was missing or its value parsed to null, as with
        // {"result":null}.
        if (result_ == null) {
            errorBuilder = errorBuilder.appendNullableError("result")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        return RateApplicationResponse(
            result = result_!!
        )
    }

    override fun toJson(writer: JsonWriter, RateApplicationResponse: RateApplicationResponse?) {
        if (RateApplicationResponse == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        RateApplicationResponse.let {
            writer.name("result")
            resultAdapter.toJson(writer, it.result)
        }
        writer.endObject()
    }
}
