/*
 * Maps TagsPutInput to and from a JSON object whose "tags" key holds an array of Tag objects.
 * Reading hands the array to a List<Tag> adapter fetched once from Moshi. It skips other keys and
 * throws JsonDataException when no list was obtained. Writing emits the same key, so the JSON
 * shape matches the one used for GeneralTagsResult.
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

public class KotshiTagsPutInputJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TagsPutInput>(
    "KotshiJsonAdapter(TagsPutInput)"
    ) {
    /**
     * Each element is read and written by whatever adapter Moshi resolves for Tag, so a bad
     * element fails inside this call.
     */
    private val tagsAdapter: JsonAdapter<List<Tag>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")

    private val options: JsonReader.Options = JsonReader.Options.of(
        "tags",
    )

    override fun fromJson(reader: JsonReader): TagsPutInput? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<TagsPutInput>()
        }
        reader.beginObject()
        // Stays null unless the "tags" key is present; if the key repeats, the last occurrence
        // wins.
        var tags: List<Tag>? = null
        while (reader.hasNext()) {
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
        if (tags == null) {
            // Here the property name and the JSON key are both "tags", so only one name is passed.
            stringBuilder = stringBuilder.appendNullableError("tags")
        }
        if (stringBuilder != null) {
            stringBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(stringBuilder.toString())
        }
        return TagsPutInput(tags = tags!!)
    }

    override fun toJson(writer: JsonWriter, input: TagsPutInput?) {
        if (input == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("tags")
        // Writes the whole list, including an empty one, as a JSON array.
        tagsAdapter.toJson(writer, input.tags)
        writer.endObject()
    }
}
