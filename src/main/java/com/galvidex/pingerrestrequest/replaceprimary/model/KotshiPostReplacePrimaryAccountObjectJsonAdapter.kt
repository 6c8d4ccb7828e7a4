/*
 * Converts PostReplacePrimaryAccountObject to and from JSON with Moshi's streaming reader and
 * writer. Reading fills three locals by key, then rejects the object if accountId or pin is still
 * null. Writing emits all three keys in a fixed order.
 */
package com.galvidex.pingerrestrequest.replaceprimary.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiPostReplacePrimaryAccountObjectJsonAdapter : NamedJsonAdapter<PostReplacePrimaryAccountObject>("KotshiJsonAdapter(PostReplacePrimaryAccountObject)") {
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "accountId", "pin")

    override fun fromJson(reader: JsonReader): PostReplacePrimaryAccountObject? {
        // A JSON null yields a null object instead of an error.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        return reader.let {
            it.beginObject()

            var _result_userId: String? = null
            var accountId: String? = null
            var pin: String? = null

            while(it.hasNext()) {
                // selectName gives the index into options (0 userId, 1 accountId, 2 pin), or -1
                // for any other key, whose name and value are then both skipped.
                val id = it.selectName(options)
                if (id == -1) {
                    it.skipName()
                    it.skipValue()
                    continue
                }
                // An explicit null is skipped and leaves that local null, so {"pin":null} is
                // treated the same as a missing pin.
                if (it.peek() == JsonReader.Token.NULL) {
                    it.skipValue()
                    continue
                }

                when(id) {
                    0 -> _result_userId = it.nextString()
                    1 -> accountId = it.nextString()
                    2 -> pin = it.nextString()
                }
            }

            it.endObject()

            // All missing required fields are gathered into one message, with the reader path
            // appended, before the single throw. userId may stay null.
            var errorBuilder: StringBuilder? = null

            if (accountId == null) {
                errorBuilder = errorBuilder.appendNullableError("accountId")
            }

            if (pin == null) {
                errorBuilder = errorBuilder.appendNullableError("pin")
            }

            if (errorBuilder != null) {
                throw JsonDataException(errorBuilder.append(" (at path ").append(reader.path).append(')').toString())
            }
            return@let PostReplacePrimaryAccountObject(
                    userId = _result_userId,
                    accountId = accountId!!,
                    pin = pin!!
                    )
        }
    }

    override fun toJson(writer: JsonWriter, value: PostReplacePrimaryAccountObject?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.let {
            it.beginObject()

            it.name("userId")
            it.value(value.userId)

            it.name("accountId")
            it.value(value.accountId)

            it.name("pin")
            it.value(value.pin)

            it.endObject()
        }
    }

}
