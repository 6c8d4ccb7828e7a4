/*
 * Converts BlockUnblockResult to and from a JSON object with one string key, success. A null
 * result is written as JSON null, and a JSON null reads back as null. Otherwise reading scans the
 * object, keeps success and skips every other key. It throws a JsonDataException with the reader
 * path when success is absent or null.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiBlockUnblockResultJsonAdapter : NamedJsonAdapter<BlockUnblockResult>("KotshiJsonAdapter(BlockUnblockResult)") {
    private val options: JsonReader.Options = JsonReader.Options.of("success")

    override fun toJson(writer: JsonWriter, result: BlockUnblockResult?) {
        if (result == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
            .name("success").value(result.success)
            .endObject()
    }

    override fun fromJson(reader: JsonReader): BlockUnblockResult? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        reader.beginObject()
        var success: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null success is skipped instead of stored, so it counts as missing.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        success = reader.nextString()
                    }
                }
                -1 -> {
                    // Any key other than success ends up here and is discarded together with its
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var errorBuilder: StringBuilder? = null
        if (success == null) {
            errorBuilder = null.appendNullableError("success")
        }
        if (errorBuilder != null) {
            val message = errorBuilder.append(" (at path ").append(reader.path).append(')').toString()
            throw JsonDataException(message)
        }
        // The check above has already rejected a null success, so this non-null assertion cannot
        // fail.
        return BlockUnblockResult(
            success = success!!
        )
    }
}
