/*
 * Reads and writes VerificationCodeCommunication as a JSON object with string keys "id" and
 * "text". Neither key is checked as required. Instead, a bit mask records which ones were read as
 * non-null strings. Any property left out is filled by the Kotlin default-argument constructor,
 * which is looked up by reflection on first need and cached in a volatile field. Writing always
 * emits both keys.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

/**
 * JsonAdapter for [VerificationCodeCommunication].
 */
internal class KotshiVerificationCodeCommunicationJsonAdapter : NamedJsonAdapter<VerificationCodeCommunication>("KotshiJsonAdapter(VerificationCodeCommunication)") {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "text")

    override fun fromJson(reader: JsonReader): VerificationCodeCommunication? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        reader.beginObject()
        // Bit 1 tracks id and bit 2 tracks text. A bit still set after the loop means the default
        // is used for that property.
        var _mask0 = -1
        var id: String? = null
        var text: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        // A null value is skipped without clearing the bit, so id falls back to
                        // its default rather than becoming null.
                        continue
                    }
                    id = reader.nextString()
                    _mask0 = _mask0 and 0x00000001.inv()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        continue
                    }
                    text = reader.nextString()
                    _mask0 = _mask0 and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffffc only when both bits were cleared, and that is also what keeps
        // the !! below from failing. For example, {"text":"t"} gives 0xfffffffd, so only id gets
        // its default.
        return if (_mask0 == 0xfffffffc.toInt()) {
            // Short circuit calling the constructor as all parameters are present
            VerificationCodeCommunication(
                id = id!!,
                text = text!!
            )
        } else {
            // Look up and cache the synthetic constructor that fills in default values
            val localConstructor = this.constructor ?: VerificationCodeCommunication::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.constructor = it }
            // The mask and a null marker follow the two values, matching the parameter list of the
            // looked-up constructor.
            val _result = localConstructor.newInstance(
                id,
                text,
                _mask0, null
            )
            _result
        }
    }

    override fun toJson(writer: JsonWriter, verificationCodeCommunication: VerificationCodeCommunication?) {
        if (verificationCodeCommunication == null) {
            writer.nullValue()
            return
        }
        writer.beginObject().name("id").value(verificationCodeCommunication.id)
        .name("text").value(verificationCodeCommunication.text)
        .endObject()
    }

    /**
     * The field is volatile so a constructor cached by one thread is seen by the others.
     */
    @Volatile
    private var constructor: Constructor<VerificationCodeCommunication>? = null
}
