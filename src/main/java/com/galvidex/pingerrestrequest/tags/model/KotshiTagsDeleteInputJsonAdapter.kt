/*
 * Maps TagsDeleteInput to and from a JSON object whose "tags" key holds a list of strings, kept in
 * the tagIds property. Reading delegates the array to a List<String> adapter fetched once from
 * Moshi. It skips other keys and throws JsonDataException when no list was obtained. Writing puts
 * tagIds back under "tags", so a value keeps the same JSON name across a round trip.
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

public class KotshiTagsDeleteInputJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TagsDeleteInput>(
    "KotshiJsonAdapter(TagsDeleteInput)"
    ) {
    private val tagIdsAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tagIds")

    /**
     * The only recognised key is "tags", not "tagIds"; a body that uses "tagIds" has it skipped as
     * unknown and then fails as missing.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tags",
    )

    override fun fromJson(reader: JsonReader): TagsDeleteInput? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<TagsDeleteInput>()
        }
        reader.beginObject()
        var tagIds: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An empty array gives an empty list, which passes the check below.
                    tagIds = tagIdsAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var stringBuilder: StringBuilder? = null
        if (tagIds == null) {
            // The message names both the property tagIds and its JSON key tags; the reader path is
            // appended next.
            stringBuilder = stringBuilder.appendNullableError("tagIds", "tags")
        }
        if (stringBuilder != null) {
            stringBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(stringBuilder.toString())
        }
        return TagsDeleteInput(tagIds = tagIds!!)
    }

    override fun toJson(writer: JsonWriter, input: TagsDeleteInput?) {
        if (input == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("tags")
        tagIdsAdapter.toJson(writer, input.tagIds)
        writer.endObject()
    }
}
