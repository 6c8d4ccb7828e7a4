/*
 * Converts GeneralTagsResult to and from a JSON object with a single "tags" array, as a Moshi
 * adapter. Reading walks the object key by key, hands the array to a list adapter taken from the
 * Moshi instance at construction, and skips every other key. It then checks that tags was set
 * before building the result. Writing emits the same single key through that list adapter, so the
 * format of each element is whatever Moshi resolves for Tag.
 */
package com.galvidex.pingerrestrequest.tags.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

public class KotshiGeneralTagsResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GeneralTagsResult>(
    "KotshiJsonAdapter(GeneralTagsResult)"
    ) {
    /**
     * Built once per adapter instance; conversion of each element is delegated to Moshi's adapter
     * for Tag.
     */
    private val tagsAdapter: JsonAdapter<List<Tag>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")

    private val options: JsonReader.Options = JsonReader.Options.of(
        "tags",
    )

    override fun fromJson(reader: JsonReader): GeneralTagsResult? {
        // A JSON null for the whole object yields null rather than an error.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<GeneralTagsResult>()
        }
        reader.beginObject()
        var tags: List<Tag>? = null
        while (reader.hasNext()) {
            // selectName returns the option's index, 0 for "tags", or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    tags = tagsAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var stringBuilder: StringBuilder? = null
        // Fails when the key is missing or the list adapter reads it as null; if the key repeats,
        // the last value wins.
        if (tags == null) {
            stringBuilder = stringBuilder.appendNullableError("tags")
        }
        if (stringBuilder != null) {
            stringBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(stringBuilder.toString())
        }
        return GeneralTagsResult(tags = tags!!)
    }

    override fun toJson(writer: JsonWriter, input: GeneralTagsResult?) {
        if (input == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("tags")
        tagsAdapter.toJson(writer, input.tags)
        writer.endObject()
    }
}
