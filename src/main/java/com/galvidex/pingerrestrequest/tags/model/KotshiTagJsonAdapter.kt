/*
 * Reads and writes Tag as a JSON object with string "id" and "name" keys, as a Moshi adapter.
 * fromJson tracks each key with a seen flag that is set only when a non-null value is read, and it
 * ignores unknown keys. After the object closes, it reports every missing field in one
 * JsonDataException that carries the reader path. toJson writes id, then name.
 */
package com.galvidex.pingerrestrequest.tags.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

public class KotshiTagJsonAdapter : NamedJsonAdapter<Tag>("KotshiJsonAdapter(Tag)") {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
    )

    override fun fromJson(reader: JsonReader): Tag? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Tag>()
        }
        reader.beginObject()
        // hasSeen0 pairs with id and hasSeen1 with name; the flags, not the nullable locals,
        // decide whether the object is valid.
        var hasSeen0 = false
        var id: String? = null
        var hasSeen1 = false
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is consumed but leaves the flag false, so {"id": null}
                    // fails just as a missing id does.
                    if (reader.peek() == JsonReader.Token.NULL) {
                            reader.skipValue()
                    } else {
                        // nextString also accepts a JSON number and returns its text, so {"id": 7}
                        // gives the id "7".
                        id = reader.nextString()
                        hasSeen0 = true
                    }
                }

                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                            reader.skipValue()
                    } else {
                        name = reader.nextString()
                        hasSeen1 = true
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var stringBuilder: StringBuilder? = null
        // Both checks run before anything is thrown, so an empty object {} names id and name in a
        // single message.
        if (!hasSeen0) {
            stringBuilder = stringBuilder.appendNullableError("id")
        }
        if (!hasSeen1) {
            stringBuilder = stringBuilder.appendNullableError("name")
        }
        if (stringBuilder != null) {
            stringBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(stringBuilder.toString())
        }
        // The !! casts cannot fail here, because each flag was set only together with a non-null
        // value.
        return Tag(id = id!!, name = name!!)
    }

    override fun toJson(writer: JsonWriter, input: Tag?) {
        if (input == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("id")
        writer.value(input.id)
        writer.name("name")
        writer.value(input.name)
        writer.endObject()
    }
}
