/*
 * Converts PostTempLoginTokenResult to and from a JSON object with a single "token" key, using
 * Moshi's streaming reader and writer. Reading never fails over a missing or null token: the
 * result then carries an empty string, and unknown keys are skipped.
 */
package com.galvidex.pingerrestrequest.session.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiPostTempLoginTokenResultJsonAdapter : NamedJsonAdapter<PostTempLoginTokenResult>(
        "KotshiJsonAdapter(PostTempLoginTokenResult)"
    ) {
    /**
     * Key names are listed in the order selectName reports them, so index 0 here must stay matched
     * to the 0 branch below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
    	"token"
    )

    @Suppress("UNCHECKED_CAST")

    override fun fromJson(reader: JsonReader): PostTempLoginTokenResult? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<PostTempLoginTokenResult>()
        }

        reader.beginObject()
        var token: String = ""

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
    	        0 -> {
                    // A JSON null keeps the current value, so {"token":null} yields an empty
                    // token; with duplicate keys the last non-null string wins.
                    token = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        token
                    } else {
                        reader.nextString()
                    }
                }
	            -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        return PostTempLoginTokenResult(
        	token = token
        )
    }

    override fun toJson(writer: JsonWriter, value: PostTempLoginTokenResult?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer
    	    .name("token")
    	    .value(value.token)
        writer.endObject()
    }
}
