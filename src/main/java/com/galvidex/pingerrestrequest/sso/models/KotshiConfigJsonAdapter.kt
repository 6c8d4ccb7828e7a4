/*
 * Converts Config to and from a JSON object with three boolean keys. For each key, fromJson
 * records whether a real boolean was read. After the object closes, it names every key that was
 * missing or null in one JsonDataException, so a partial object never becomes a Config. toJson
 * always writes all three keys.
 */
package com.galvidex.pingerrestrequest.sso.models

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiConfigJsonAdapter : NamedJsonAdapter<Config>(
        "KotshiJsonAdapter(Config)"
    ) {
    /**
     * A key's position in this list is the index selectName returns and the when branches match
     * on; reordering the list without the branches would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
    	"uploadLogFiles",
    	"reportErrors",
    	"reportPerformance"
    )

    @Suppress("UNCHECKED_CAST")

    override fun fromJson(reader: JsonReader): Config? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Config>()
        }

        reader.beginObject()
        // These false values are only placeholders; a value that was never read causes an
        // exception before construction.
        var uploadLogFiles: Boolean = false
        var reportErrors: Boolean = false
        var reportPerformance: Boolean = false
        // Presence flags are needed because a Boolean start value cannot show whether the key was
        // seen; isPresentN pairs with option index N.
        var isPresent0: Boolean = false
        var isPresent1: Boolean = false
        var isPresent2: Boolean = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
    	        0 -> {
                    // A JSON null is skipped and leaves the flag unset, so it is reported as
                    // missing just like an absent key.
                    uploadLogFiles = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        uploadLogFiles
                    } else {
                        reader.nextBoolean().also { isPresent0 = true }
                    }
                }
    	        1 -> {
                    reportErrors = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        reportErrors
                    } else {
                        reader.nextBoolean().also { isPresent1 = true }
                    }
                }
    	        2 -> {
                    reportPerformance = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        reportPerformance
                    } else {
                        reader.nextBoolean().also { isPresent2 = true }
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
        
        // Stays null unless some key is missing, so the throw below happens only when at least one
        // name was appended.
        var builder: StringBuilder? = null

        // Example: {"uploadLogFiles":true} leaves the other two flags unset, so reportErrors and
        // reportPerformance both go into one message.
        if (!isPresent0) {
            builder = builder.appendNullableError("uploadLogFiles")
        }

        if (!isPresent1) {
            builder = builder.appendNullableError("reportErrors")
        }

        if (!isPresent2) {
            builder = builder.appendNullableError("reportPerformance")
        }

        builder?.let {
            throw JsonDataException(it.append(" (at path ").append(reader.path).append(')').toString())
        }
        return Config(
            uploadLogFiles = uploadLogFiles,
            reportErrors = reportErrors,
            reportPerformance = reportPerformance
        )
    }

    override fun toJson(writer: JsonWriter, value: Config?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer
    	    .name("uploadLogFiles")
    	    .value(value.uploadLogFiles)
        writer
    	    .name("reportErrors")
    	    .value(value.reportErrors)
        writer
    	    .name("reportPerformance")
    	    .value(value.reportPerformance)
        writer.endObject()
    }
}
