/*
 * Maps TagsPostInput to and from a JSON object whose "tags" key holds a list of strings, kept in
 * the tagNames property. Reading delegates the array to a List<String> adapter fetched once from
 * Moshi. It skips other keys and throws JsonDataException when no list was obtained. Writing puts
 * tagNames back under "tags", so the JSON name stays the same in both directions.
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

public class KotshiTagsPostInputJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TagsPostInput>(
    "KotshiJsonAdapter(TagsPostInput)"
    ) {
    private val tagNamesAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tagNames")

    /**
     * The JSON key is "tags"; a key named "tagNames" counts as unknown and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tags",
    )

    override fun fromJson(reader: JsonReader): TagsPostInput? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<TagsPostInput>()
        }
        reader.beginObject()
        var tagNames: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An empty array passes; the call fails only for a missing key or a value the
                    // list adapter reads as null.
                    tagNames = tagNamesAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var stringBuilder: StringBuilder? = null
        if (tagNames == null) {
            // The message names both the property tagNames and its JSON key tags, followed by the
            // reader path.
            stringBuilder = stringBuilder.appendNullableError("tagNames", "tags")
        }
        if (stringBuilder != null) {
            stringBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(stringBuilder.toString())
        }
        return TagsPostInput(tagNames = tagNames!!)
    }

    override fun toJson(writer: JsonWriter, input: TagsPostInput?) {
        if (input == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("tags")
        tagNamesAdapter.toJson(writer, input.tagNames)
        writer.endObject()
    }
}
