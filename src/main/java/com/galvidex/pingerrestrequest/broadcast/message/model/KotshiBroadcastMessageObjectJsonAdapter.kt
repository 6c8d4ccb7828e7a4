/*
 * Converts BroadcastMessageObject to and from JSON with Moshi, reading keys by index from a fixed
 * option list and handing status, media and attribution to adapters taken from the Moshi instance
 * at construction. Reading records in a bit mask which defaulted parameters appeared and fails
 * with one JsonDataException that lists every missing required field. It then builds the object
 * either directly or through Kotlin's synthetic defaults constructor, which is looked up once by
 * reflection and cached. Writing emits every property under its JSON name.
 */
package com.galvidex.pingerrestrequest.broadcast.message.model

import com.galvidex.pingerrestrequest.communications.model.Attribution
import com.galvidex.pingerrestrequest.communications.model.MediaObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [BroadcastMessageObject].
 */
public class KotshiBroadcastMessageObjectJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<BroadcastMessageObject>("KotshiJsonAdapter(BroadcastMessageObject)") {
    @Volatile
    private var defaultConstructor: Constructor<BroadcastMessageObject>? = null
    private val statusAdapter: JsonAdapter<MessageStatus> = moshi.adapter(MessageStatus::class.java, emptySet(), "status")
    private val mediaAdapter: JsonAdapter<MediaObject?> = moshi.adapter(MediaObject::class.java, emptySet(), "media")
    private val attributionAdapter: JsonAdapter<Attribution?> =
            moshi.adapter(Attribution::class.java, emptySet(), "attribution")

    /**
     * The order here fixes the indices that selectName returns and that the when branches in
     * fromJson match on, so keys cannot be reordered without updating those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("broadcastId", "recipientListId", "text", "status", "dateCreated", "media", "attribution")
    override fun fromJson(reader: JsonReader): BroadcastMessageObject? {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
            // A set bit i means parameter i takes its default; starting at -1 marks every
            // parameter as defaulted, and only text (bit 2), media (bit 5) and attribution (bit 6)
            // are ever cleared.
            var mask0 = -1
            reader.beginObject()
            var broadcastId: String? = null
            var recipientListId: String? = null
            var text: String? = null
            var status: MessageStatus? = null
            var dateCreated: String? = null
            var media: MediaObject? = null
            var attribution: Attribution? = null
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    // A JSON null for a required string is consumed and leaves the variable null,
                    // which the checks after the loop then report.
                    0 -> if (reader.peek() != JsonReader.Token.NULL) {
                        broadcastId = reader.nextString()
                    } else {
                        reader.skipValue()
                    }
                    1 -> if (reader.peek() != JsonReader.Token.NULL) {
                        recipientListId = reader.nextString()
                    } else {
                        reader.skipValue()
                    }
                    2 -> {
                        if (reader.peek() != JsonReader.Token.NULL) {
                            text = reader.nextString()
                        } else {
                            reader.skipValue()
                        }
                        // The bit is cleared even when the value was null, so an explicit null
                        // text yields null rather than the empty-string default.
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                    // Whatever the status adapter returns, including null, is stored; a null is
                    // reported as missing below.
                    3 -> status = statusAdapter.fromJson(reader)
                    4 -> if (reader.peek() != JsonReader.Token.NULL) {
                        dateCreated = reader.nextString()
                    } else {
                        reader.skipValue()
                    }
                    5 -> {
                        media = mediaAdapter.fromJson(reader)
                        mask0 = mask0 and 0xffffffdf.toInt()
                    }
                    6 -> {
                        attribution = attributionAdapter.fromJson(reader)
                        mask0 = mask0 and 0xffffffbf.toInt()
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            // Errors for all missing required fields go into one builder, so a single exception
            // names them all; broadcastId is reported together with its property name id.
            var exception: StringBuilder? = null
            if (broadcastId == null) {
                exception = exception.appendNullableError("id", "broadcastId")
            }
            if (recipientListId == null) {
                exception = exception.appendNullableError("recipientListId")
            }
            if (status == null) {
                exception = exception.appendNullableError("status")
            }
            if (dateCreated == null) {
                exception = exception.appendNullableError("dateCreated")
            }
            if (exception != null) {
                exception.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(exception.toString())
            }
            val result: BroadcastMessageObject
            // 0xffffff9b is -1 with bits 2, 5 and 6 cleared, meaning text, media and attribution
            // all appeared, so no default is needed.
            if (mask0 == 0xffffff9b.toInt()) {
                // All parameters with defaults are set, invoke the constructor directly
                result = BroadcastMessageObject(
                    id = broadcastId!!,
                    recipientListId = recipientListId!!,
                    text = text,
                    status = status!!,
                    dateCreated = dateCreated!!,
                    media = media,
                    attribution = attribution)
            } else {
                // Reflectively invoke the synthetic defaults constructor
                @Suppress("UNCHECKED_CAST")
                val localConstructor = this.defaultConstructor ?:
                        BroadcastMessageObject::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, MessageStatus::class.java, String::class.java, MediaObject::class.java, Attribution::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                                .also {
            this.defaultConstructor = it
        }
                // The mask tells the constructor which arguments to replace with defaults; for
                // example, JSON with attribution but without text or media gives mask 0xffffffbf,
                // so text becomes the empty string and media null. The trailing null fills the
                // marker parameter.
                result = localConstructor.newInstance(broadcastId, recipientListId, text, status, dateCreated, media, attribution, mask0, null)
            }
            return result
    }

    override fun toJson(writer: JsonWriter, value: BroadcastMessageObject?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        // Every property is written, including null text, media and attribution, which go to the
        // writer as null values.
        writer.name("broadcastId")
        writer.value(value.id)
        writer.name("recipientListId")
        writer.value(value.recipientListId)
        writer.name("text")
        writer.value(value.text)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("dateCreated")
        writer.value(value.dateCreated)
        writer.name("media")
        mediaAdapter.toJson(writer, value.media)
        writer.name("attribution")
        attributionAdapter.toJson(writer, value.attribution)
        writer.endObject()
    }

}
