/*
 * Reads and writes PlayerError as a JSON object with id and message fields, using Moshi's int and
 * string adapters. fromJson collects each field by name and skips unknown ones, then builds the
 * error only after the object is closed. toJson writes both fields in a fixed order.
 */
package tv.melsadex.sdk.core.components.player

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayerErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerError>() {
    /**
     * selectName returns the index into this list, so the order here must match the 0 and 1
     * branches below.
     */
    private val options = JsonReader.Options.of("id", "message")

    private val intAdapter = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter = moshi.adapter(String::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): PlayerError {
        var id: Int? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val _name = reader.selectName(options)
            when (_name) {
                0 -> {
                    // An explicit JSON null for a field throws at once, while a field that is
                    // absent is caught after the loop.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                }
                1 -> {
                    message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "message",
                        "message",
                        reader
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayerError(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayerError?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    /**
     * Capacity 33 is exactly 21 + 11 + 1 characters of the fixed text, so the builder never has to
     * grow.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(")
        append("PlayerError")
        append(')')
    }
}
