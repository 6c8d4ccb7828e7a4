/*
 * Moshi adapter that reads offer resolutions from JSON strings in any letter case and writes them
 * in lowercase, passing JSON null through in both directions.
 */
package com.galvidex.pingerrestrequest.team.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class OfferResolutionEnumJsonAdapter : JsonAdapter<OfferResolution?>() {

    @FromJson
    override fun fromJson(reader: JsonReader): OfferResolution? {
        return if (reader.peek() != JsonReader.Token.NULL) {
            // A string that matches no constant becomes null rather than failing the parse.
            OfferResolution.fromValueOrNull(reader.nextString())
        } else {
            // nextNull consumes the null token and returns null, so the reader moves past it.
            reader.nextNull()
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, status: OfferResolution?) {
        // ACCEPTED is written as "accepted"; a null status writes JSON null.
        writer.value(status?.toString()?.lowercase())
    }
}
