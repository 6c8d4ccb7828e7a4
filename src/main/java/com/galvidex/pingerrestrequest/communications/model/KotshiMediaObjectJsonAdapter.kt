/*
 * Reads and writes MediaObject, whose properties image, audio, pdf and video map to JSON keys of
 * the same names. While reading, a bit mask records which keys appeared. When all four appear, the
 * primary constructor is called. Otherwise, a Kotlin default-argument constructor found by
 * reflection receives the mask, so the absent properties take their declared defaults. That
 * constructor is looked up on first need and cached in a volatile field reused by later calls.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

/**
 * JsonAdapter for [MediaObject].
 */
internal class KotshiMediaObjectJsonAdapter(moshi: Moshi) : NamedJsonAdapter<MediaObject>("KotshiJsonAdapter(MediaObject)") {
    /**
     * Nested video objects go through Moshi's adapter for VideoObject, so that adapter's own rules
     * for its keys apply.
     */
    private val videoAdapter: JsonAdapter<VideoObject?> = moshi.adapter<VideoObject?>(VideoObject::class.java, emptySet(), "video")

    private val options: JsonReader.Options = JsonReader.Options.of("image", "audio", "pdf", "video")

    override fun fromJson(reader: JsonReader): MediaObject? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        reader.beginObject()
        // The mask starts with every bit set, and each key read clears its bit (image 1, audio 2,
        // pdf 4, video 8). A bit still set tells the default constructor to use that parameter's
        // default.
        var _mask0 = -1
        var image: String? = null
        var audio: String? = null
        var pdf: String? = null
        var video: VideoObject? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is consumed but still clears the bit, so the property
                    // becomes null rather than its default.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        image = reader.nextString()
                    }
                    _mask0 = _mask0 and 0x00000001.inv()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        audio = reader.nextString()
                    }
                    _mask0 = _mask0 and 0x00000002.inv()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        pdf = reader.nextString()
                    }
                    _mask0 = _mask0 and 0x00000004.inv()
                }
                3 -> {
                    video = videoAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000008.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffff0 only when all four low bits were cleared. For example, with
        // just image and video in the JSON the mask is 0xfffffff6: bits 2 and 4 stay set, so audio
        // and pdf get their defaults.
        return if (_mask0 == 0xfffffff0.toInt()) {
            // Short circuit calling the constructor as all parameters are present
            MediaObject(
                image = image,
                audio = audio,
                pdf = pdf,
                video = video
            )
        } else {
            // Look up and cache the synthetic constructor that fills in default values
            val localConstructor = this.constructor ?: MediaObject::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                VideoObject::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.constructor = it }
            // The trailing null fills the DefaultConstructorMarker slot. The argument order must
            // match the parameter types listed in the lookup above.
            val _result = localConstructor.newInstance(
                image,
                audio,
                pdf,
                video,
                _mask0, null
            )
            _result
        }
    }

    override fun toJson(writer: JsonWriter, mediaObject: MediaObject?) {
        if (mediaObject == null) {
            writer.nullValue()
            return
        }
        // All four keys are written in a fixed order, null values included, and the writer emits
        // or drops the nulls according to its serializeNulls setting.
        writer.beginObject().name("image").value(mediaObject.image)
        .name("audio").value(mediaObject.audio)
        .name("pdf").value(mediaObject.pdf)
        .name("video").apply {
            videoAdapter.toJson(this, mediaObject.video)
        }.endObject()
    }

    /**
     * The field is volatile so a constructor cached by one thread is seen by others. Two first
     * calls may both look it up, and the later write just replaces an equivalent lookup.
     */
    @Volatile
    private var constructor: Constructor<MediaObject>? = null
}
