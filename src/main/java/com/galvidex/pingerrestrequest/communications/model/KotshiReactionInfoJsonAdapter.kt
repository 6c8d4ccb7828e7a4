/*
 * Converts ReactionInfo to and from JSON whose key names differ from the property names:
 * "mediaKey" carries mediaType, "type" carries reaction, and "parentMessageId" keeps its name.
 * reaction and parentMessageId are required strings, checked after the object closes. mediaType is
 * tracked in a bit mask. When it is absent, a Kotlin default-argument constructor, found by
 * reflection and cached in a volatile field, supplies its default.
 */
package com.galvidex.pingerrestrequest.communications.model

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
 * JsonAdapter for [ReactionInfo].
 */
internal class KotshiReactionInfoJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ReactionInfo>("KotshiJsonAdapter(ReactionInfo)") {
    /**
     * The "mediaKey" value is decoded by Moshi's adapter for MediaType. The nullable type lets an
     * explicit null come through as null.
     */
    private val mediaTypeAdapter: JsonAdapter<MediaType?> = moshi.adapter<MediaType?>(MediaType::class.java, emptySet(), "mediaType")

    private val options: JsonReader.Options = JsonReader.Options.of("mediaKey", "type", "parentMessageId")

    override fun fromJson(reader: JsonReader): ReactionInfo? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        reader.beginObject()
        // Only bit 1 is used, for mediaType. It is cleared whenever "mediaKey" appears, even with
        // a null value, so an explicit null overrides the default.
        var _mask0 = -1
        var mediaType: com.galvidex.pingerrestrequest.communications.model.MediaType? = null
        var reaction: String? = null
        var parentMessageId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mediaType = mediaTypeAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000001.inv()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        // Continue skips the value without storing it, so a null "type" counts as
                        // a missing reaction.
                        continue
                    }
                    reaction = reader.nextString()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        continue
                    }
                    parentMessageId = reader.nextString()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _errorBuilder: StringBuilder? = null
        if (reaction == null) {
            // Both the property name and its JSON key are passed, so the message names each of
            // them.
            _errorBuilder = _errorBuilder.appendNullableError("reaction", "type")
        }
        if (parentMessageId == null) {
            _errorBuilder = _errorBuilder.appendNullableError("parentMessageId")
        }
        if (_errorBuilder != null) {
            _errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(_errorBuilder.toString())
        }
        // The value 0xfffffffe means "mediaKey" was present. For example,
        // {"type":"x","parentMessageId":"p"} leaves the mask at -1, so bit 1 tells the default
        // constructor to use mediaType's default.
        return if (_mask0 == 0xfffffffe.toInt()) {
            // Short circuit calling the constructor as all parameters are present
            ReactionInfo(
                reaction = reaction!!,
                parentMessageId = parentMessageId!!,
                mediaType = mediaType
            )
        } else {
            // Look up and cache the synthetic constructor that fills in default values
            val localConstructor = this.constructor ?: ReactionInfo::class.java.getDeclaredConstructor(
                MediaType::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.constructor = it }
            // Arguments follow the parameter order of the looked-up constructor, with mediaType
            // first, which differs from the named order in the direct call. Both must stay in step
            // with the class's constructor.
            val _result = localConstructor.newInstance(
                mediaType,
                reaction,
                parentMessageId,
                _mask0, null
            )
            _result
        }
    }

    override fun toJson(writer: JsonWriter, reactionInfo: ReactionInfo?) {
        if (reactionInfo == null) {
            writer.nullValue()
            return
        }
        // Values are written under the JSON keys, not the property names, matching what fromJson
        // expects to read back.
        writer.beginObject().name("mediaKey").apply {
            mediaTypeAdapter.toJson(this, reactionInfo.mediaType)
        }
        .name("type").value(reactionInfo.reaction)
        .name("parentMessageId").value(reactionInfo.parentMessageId)
        .endObject()
    }

    /**
     * The field is volatile so a constructor cached by one thread is visible to the others.
     */
    @Volatile
    private var constructor: Constructor<ReactionInfo>? = null
}
