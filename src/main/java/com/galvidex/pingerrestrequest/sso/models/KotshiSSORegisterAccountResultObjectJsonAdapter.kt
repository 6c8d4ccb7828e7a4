/*
 * Converts SSORegisterAccountResultObject to and from a flat JSON object of five keys. fromJson
 * accepts keys in any order and ignores unknown ones. It then requires accountId, token, pin and
 * gid, listing every absent or null one in a single JsonDataException along with the reader's
 * path. userId may be missing or null and then stays null. toJson writes all five keys.
 */
package com.galvidex.pingerrestrequest.sso.models

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiSSORegisterAccountResultObjectJsonAdapter : NamedJsonAdapter<SSORegisterAccountResultObject>(
        "KotshiJsonAdapter(SSORegisterAccountResultObject)"
    ) {
    /**
     * The when branches below match on these positions, so adding or reordering a key means
     * changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
    	"accountId",
    	"userId",
    	"token",
    	"pin",
    	"gid"
    )

    @Suppress("UNCHECKED_CAST")

    override fun fromJson(reader: JsonReader): SSORegisterAccountResultObject? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<SSORegisterAccountResultObject>()
        }

        reader.beginObject()
        var accountId: Long = 0
        var userId: String? = null
        var token: String? = null
        var pin: Long = 0
        var gid: Long = 0
        // Flags track the three Long fields, whose start value of 0 cannot be told apart from a
        // real 0; flag N belongs to option index N.
        var isPresent0: Boolean = false
        var isPresent3: Boolean = false
        var isPresent4: Boolean = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
    	        0 -> {
                    // A JSON null leaves accountId at 0 and isPresent0 false, so
                    // {"accountId":null} fails the same way as a missing key.
                    accountId = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        accountId
                    } else {
                        reader.nextLong().also { isPresent0 = true }
                    }
                }
    	        1 -> {
                    // userId has no presence check, so an absent or null userId simply stays null
                    // in the result.
                    userId = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        userId
                    } else {
                        reader.nextString()
                    }
                }
    	        2 -> {
                    token = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        token
                    } else {
                        reader.nextString()
                    }
                }
    	        3 -> {
                    pin = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        pin
                    } else {
                        reader.nextLong().also { isPresent3 = true }
                    }
                }
    	        4 -> {
                    gid = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        gid
                    } else {
                        reader.nextLong().also { isPresent4 = true }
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
        
        // Stays null when nothing is missing. Otherwise it lists missing names in the order
        // accountId, token, pin, gid; for example, a body with only userId and token reports
        // accountId, pin and gid.
        var builder: StringBuilder? = null

        if (!isPresent0) {
            builder = builder.appendNullableError("accountId")
        }

        if (token == null) {
            builder = builder.appendNullableError("token")
        }

        if (!isPresent3) {
            builder = builder.appendNullableError("pin")
        }

        if (!isPresent4) {
            builder = builder.appendNullableError("gid")
        }

        // The reader's current path is added after the collected names, so the message points at
        // where this object sat in the input.
        builder?.let {
            throw JsonDataException(it.append(" (at path ").append(reader.path).append(')').toString())
        }
        return SSORegisterAccountResultObject(
            accountId = accountId,
            userId = userId,
            token = token!!,
            pin = pin,
            gid = gid
        )
    }

    override fun toJson(writer: JsonWriter, value: SSORegisterAccountResultObject?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer
    	    .name("accountId")
    	    .value(value.accountId)
        // A null userId is passed to the writer as it is, leaving its output to the writer's own
        // null handling rather than skipping it here.
        writer
    	    .name("userId")
    	    .value(value.userId)
        writer
    	    .name("token")
    	    .value(value.token)
        writer
    	    .name("pin")
    	    .value(value.pin)
        writer
    	    .name("gid")
    	    .value(value.gid)
        writer.endObject()
    }
}
