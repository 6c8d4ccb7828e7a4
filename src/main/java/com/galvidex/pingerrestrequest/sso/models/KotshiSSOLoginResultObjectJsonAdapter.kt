/*
 * Converts SSOLoginResultObject to and from JSON, handing the nested "config" object to a Config
 * adapter obtained from Moshi once at construction. fromJson reads keys in any order and skips
 * unknown ones. It then checks that accountId, token, pin, gid and config were all supplied,
 * reporting every missing one in a single JsonDataException; only userId may be absent or null.
 * toJson writes all six keys and writes config through the same delegate.
 */
package com.galvidex.pingerrestrequest.sso.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiSSOLoginResultObjectJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<SSOLoginResultObject>(
        "KotshiJsonAdapter(SSOLoginResultObject)"
    ) {
    /**
     * Resolved from the Moshi instance once and reused for every read and write, so config follows
     * whatever adapter Moshi has registered for Config.
     */
    private val configAdapter: JsonAdapter<Config> = moshi.adapter(Config::class.java, emptySet(), "config")
    private val options: JsonReader.Options = JsonReader.Options.of(
    	"accountId",
    	"userId",
    	"token",
    	"pin",
    	"gid",
    	"config"
    )

    @Suppress("UNCHECKED_CAST")

    override fun fromJson(reader: JsonReader): SSOLoginResultObject? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<SSOLoginResultObject>()
        }

        reader.beginObject()
        // Longs start at 0 and cannot signal absence, so isPresent0, 3 and 4 track them. The
        // numbers follow the option indexes, which is why 1, 2 and 5 have no flag: userId is
        // optional, and token and config are checked by null instead.
        var accountId: Long = 0
        var userId: String? = null
        var token: String? = null
        var pin: Long = 0
        var gid: Long = 0
        var config: Config? = null
        var isPresent0: Boolean = false
        var isPresent3: Boolean = false
        var isPresent4: Boolean = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
    	        0 -> {
                    accountId = if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        accountId
                    } else {
                        // nextLong also accepts a quoted integer such as "42", but throws for a
                        // fraction or a value outside the Long range.
                        reader.nextLong().also { isPresent0 = true }
                    }
                }
    	        1 -> {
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
    	        // There is no null check here: a nested JSON null is handed to the Config adapter,
    	        // and if that yields null, config is reported as missing below.
    	        5 -> config = configAdapter.fromJson(reader)
	            -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        var builder: StringBuilder? = null

        if (!isPresent0) {
            builder = builder.appendNullableError("accountId")
        }

        // token has no flag; a null here means the key was absent or only ever held JSON null.
        if (token == null) {
            builder = builder.appendNullableError("token")
        }

        if (!isPresent3) {
            builder = builder.appendNullableError("pin")
        }

        if (!isPresent4) {
            builder = builder.appendNullableError("gid")
        }

        if (config == null) {
            builder = builder.appendNullableError("config")
        }

        builder?.let {
            throw JsonDataException(it.append(" (at path ").append(reader.path).append(')').toString())
        }
        // token and config cannot be null at this point, since either being null would have thrown
        // above.
        return SSOLoginResultObject(
            accountId = accountId,
            userId = userId,
            token = token!!,
            pin = pin,
            gid = gid,
            config = config!!
        )
    }

    override fun toJson(writer: JsonWriter, value: SSOLoginResultObject?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer
    	    .name("accountId")
    	    .value(value.accountId)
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
        writer.name("config")
    	configAdapter.toJson(writer, value.config)
        writer.endObject()
    }
}
