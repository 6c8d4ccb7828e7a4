/*
 * Maps VideoObject to and from a JSON object with a required string "low" and an optional string
 * "high". Reading collects both values and throws JsonDataException if low is absent or null.
 * Otherwise it builds the object directly, with no default-argument handling. Writing emits both
 * keys.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [VideoObject].
 */
internal class KotshiVideoObjectJsonAdapter : NamedJsonAdapter<VideoObject>("KotshiJsonAdapter(VideoObject)") {
    private val options: JsonReader.Options = JsonReader.Options.of("low", "high")

    override fun fromJson(reader: JsonReader): VideoObject? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        reader.beginObject()
        var low: String? = null
        var high: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Null values are skipped, so a null "low" is reported as missing, while a
                    // null "high" just leaves high null.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        continue
                    }
                    low = reader.nextString()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        continue
                    }
                    high = reader.nextString()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _errorBuilder: StringBuilder? = null
        // Only low is checked here. high may stay null and is passed to the constructor as it is.
        if (low == null) {
            _errorBuilder = _errorBuilder.appendNullableError("low")
        }
        if (_errorBuilder != null) {
            _errorBuilder.append(" (at path ").append(reader.path).append(')')
            // The message ends with the reader path, which locates the incomplete video object
            // inside a larger document.
            throw JsonDataException(_errorBuilder.toString())
        }
        return VideoObject(
            low = low!!,
            high = high
        )
    }

    override fun toJson(writer: JsonWriter, videoObject: VideoObject?) {
        if (videoObject == null) {
            writer.nullValue()
            return
        }
        // high is written even when null, and the writer's serializeNulls setting decides whether
        // it appears.
        writer.beginObject().name("low").value(videoObject.low)
        .name("high").value(videoObject.high)
        .endObject()
    }
}
