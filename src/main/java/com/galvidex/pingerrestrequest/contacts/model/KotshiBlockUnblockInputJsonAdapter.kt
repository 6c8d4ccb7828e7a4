/*
 * Converts BlockUnblockInput to and from a JSON object with the keys address and addressType, and
 * the type property maps to addressType. Writing turns a null input into JSON null. Reading
 * returns null on a JSON null, collects both string fields, and then fails if either one is
 * missing.
 */
package com.galvidex.pingerrestrequest.contacts.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiBlockUnblockInputJsonAdapter : NamedJsonAdapter<BlockUnblockInput>("KotshiJsonAdapter(BlockUnblockInput)") {
    /**
     * The order of the keys fixes the indices that selectName returns: 0 for address, 1 for
     * addressType and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("address", "addressType")

    override fun toJson(writer: JsonWriter, input: BlockUnblockInput?) {
        if (input == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
            .name("address").value(input.address)
            .name("addressType").value(input.type)
            .endObject()
    }

    override fun fromJson(reader: JsonReader): BlockUnblockInput? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        reader.beginObject()
        var address: String? = null
        var type: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is consumed but leaves the field null, so the check
                    // below reports it as missing.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        address = reader.nextString()
                    }
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        type = reader.nextString()
                    }
                }
                -1 -> {
                    // An unknown key is dropped along with its value, so the loop stays lined up
                    // on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both checks add to one builder, so an object missing both keys gives a single exception
        // that names both.
        var errorBuilder: StringBuilder? = null
        if (address == null) {
            errorBuilder = null.appendNullableError("address")
        }
        if (type == null) {
            // Both the property name and the JSON key are passed here, because they differ for
            // this field.
            errorBuilder = errorBuilder.appendNullableError("type", "addressType")
        }
        if (errorBuilder != null) {
            // reader.path still points at the object just read, so the message shows where the bad
            // input sits.
            val message = errorBuilder.append(" (at path ").append(reader.path).append(')').toString()
            throw JsonDataException(message)
        }
        return BlockUnblockInput(
            address = address!!,
            type = type!!
        )
    }
}
