/*
 * Converts BroadcastMessageSendObject to and from JSON with Moshi, handing media to an adapter
 * taken from the Moshi instance. fromJson records in a bit mask which defaulted fields appeared
 * and rejects input lacking recipientListId with a JsonDataException that carries the reader path.
 * It then calls the constructor directly or, when a default is needed, the synthetic defaults
 * constructor, which is found once by reflection and cached. toJson writes all three fields.
 */
package com.galvidex.pingerrestrequest.broadcast.message.model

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
 * JsonAdapter for [BroadcastMessageSendObject].
 */
public class KotshiBroadcastMessageSendObjectJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<BroadcastMessageSendObject>("KotshiJsonAdapter(BroadcastMessageSendObject)") {
    @Volatile
    private var defaultConstructor: Constructor<BroadcastMessageSendObject>? = null
    private val mediaAdapter: JsonAdapter<MediaObject?> = moshi.adapter(MediaObject::class.java, emptySet(), "media")

    /**
     * Index order must match the when branches in fromJson: 0 is recipientListId, 1 is text and 2
     * is media.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("recipientListId", "text", "media")
    override fun fromJson(reader: JsonReader): BroadcastMessageSendObject? {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
            // All bits set means every parameter defaults; only bit 1 (text) and bit 2 (media) are
            // cleared when their keys appear.
            var mask0 = -1
            reader.beginObject()
            var recipientListId: String? = null
            var text: String? = null
            var media: MediaObject? = null
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    // A JSON null here is skipped, leaving recipientListId null so the check after
                    // the loop rejects the object.
                    0 -> if (reader.peek() != JsonReader.Token.NULL) {
                        recipientListId = reader.nextString()
                    } else {
                        reader.skipValue()
                    }
                    1 -> {
                        if (reader.peek() != JsonReader.Token.NULL) {
                            text = reader.nextString()
                        } else {
                            reader.skipValue()
                        }
                        // The bit is cleared even for an explicit JSON null; since the default of
                        // text is also null, the result is the same either way.
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                    2 -> {
                        media = mediaAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            var exception: StringBuilder? = null
            if (recipientListId == null) {
                exception = exception.appendNullableError("recipientListId")
            }
            if (exception != null) {
                // Appends the reader path to the message, so the exception shows where in the
                // document the object ended.
                exception.append(" (at path ").append(reader.path).append(')')
                throw JsonDataException(exception.toString())
            }
            val result: BroadcastMessageSendObject
            // 0xfffffff9 is -1 with bits 1 and 2 cleared, so both optional keys were present.
            if (mask0 == 0xfffffff9.toInt()) {
                // All parameters with defaults are set, invoke the constructor directly
                result = BroadcastMessageSendObject(
                    recipientListId = recipientListId!!,
                    text = text,
                    media = media)
            } else {
                // Reflectively invoke the synthetic defaults constructor
                @Suppress("UNCHECKED_CAST")
                val localConstructor = this.defaultConstructor ?:
                        BroadcastMessageSendObject::class.java.getDeclaredConstructor(String::class.java, String::class.java, MediaObject::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                                .also {
            this.defaultConstructor = it
        }
                // For example, JSON with only recipientListId keeps mask -1, and the constructor
                // substitutes null for both text and media.
                result = localConstructor.newInstance(recipientListId, text, media, mask0, null)
            }
            return result
    }

    override fun toJson(writer: JsonWriter, value: BroadcastMessageSendObject?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("recipientListId")
        writer.value(value.recipientListId)
        writer.name("text")
        // A null text or media is passed on to the writer as a null value rather than being
        // dropped here.
        writer.value(value.text)
        writer.name("media")
        mediaAdapter.toJson(writer, value.media)
        writer.endObject()
    }

}
