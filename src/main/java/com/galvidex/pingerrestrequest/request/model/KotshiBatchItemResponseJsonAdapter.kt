/*
 * Moshi adapter that reads and writes BatchItemResponse as a JSON object with the keys
 * httpResponseCode, contentType and body. While reading, it records in a bit mask which keys held
 * non-null values. When all three were present it calls the primary constructor. Otherwise it
 * calls Kotlin's synthetic default-arguments constructor, and the mask picks which properties take
 * their declared defaults. That constructor is found by reflection once and cached in a volatile
 * field.
 */
package com.galvidex.pingerrestrequest.request.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiBatchItemResponseJsonAdapter() : NamedJsonAdapter<BatchItemResponse>("KotshiJsonAdapter(BatchItemResponse)") {

    @Volatile
    private var defaultConstructor: Constructor<BatchItemResponse>? = null

    /**
     * selectName returns indices in this order: 0 for httpResponseCode, 1 for contentType and 2
     * for body.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("httpResponseCode", "contentType", "body")

    override fun fromJson(reader: JsonReader): BatchItemResponse? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // These placeholders are passed to the synthetic constructor when a key is missing, and
        // that constructor ignores any argument whose mask bit is set.
        var _httpResponseCode: kotlin.Int = 0
        var _contentType: kotlin.String? = null
        var _body: kotlin.String? = null
        // A cleared bit marks a property that was read from the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is skipped like a missing key, so its bit stays set and the
                    // default applies.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        _httpResponseCode = reader.nextInt()
                        mask = mask and 1.inv()
                    }
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        _contentType = reader.nextString()
                        mask = mask and 2.inv()
                    }
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        _body = reader.nextString()
                        mask = mask and 4.inv()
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

        // -8 is -1 with bits 0, 1 and 2 cleared, which means all three keys held values. With only
        // httpResponseCode and body present, the mask is -1 and not 1 and not 4 = -6, so bit 1
        // stays set and contentType gets its default.
        return if (mask == -8) {
            BatchItemResponse(
                httpResponseCode = _httpResponseCode,
                contentType = _contentType!!,
                body = _body!!
            )
        } else {
            // Missing properties fall back to their defaults through the synthetic constructor
            val constructor = defaultConstructor ?: BatchItemResponse::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
            constructor.newInstance(_httpResponseCode, _contentType, _body, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BatchItemResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
                .name("httpResponseCode").value(value.httpResponseCode)
                .name("contentType").value(value.contentType)
                .name("body").value(value.body)
        .endObject()
    }
}
