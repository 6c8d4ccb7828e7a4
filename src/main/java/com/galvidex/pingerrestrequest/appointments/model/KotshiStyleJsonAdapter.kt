/*
 * Reads and writes Style as a JSON object with three string fields, using Moshi's streaming reader
 * and writer. fromJson matches names against a fixed options table, skips unknown names and null
 * values, and records which fields arrived in a bit mask. If all three arrived, it calls the Style
 * constructor directly. Otherwise it passes the mask to the constructor that takes an extra Int
 * and DefaultConstructorMarker, which is looked up by reflection once and then cached. toJson
 * always writes all three fields in a fixed order.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

import se.ansman.kotshi.NamedJsonAdapter

class KotshiStyleJsonAdapter : NamedJsonAdapter<Style>("KotshiJsonAdapter(Style)"){
    /**
     * selectName returns the index in this list, so the order must match the when branches 0, 1
     * and 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tintColor",
        "backgroundColor",
        "modalTitle"
    )

    /**
     * Volatile so that a constructor looked up on one thread is seen by others; a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Style>? = null

    override fun fromJson(reader: JsonReader): Style? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        reader.beginObject()

        var tintColor: String? = null
        var backgroundColor: String? = null
        var modalTitle: String? = null
        // Each set bit marks a property that was not read; the bit is cleared once a value arrives.
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is skipped and leaves the bit set, so it counts the same as an
                    // absent field.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        tintColor = reader.nextString()
                        mask0 = mask0 and 1.inv()
                    }
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        backgroundColor = reader.nextString()
                        mask0 = mask0 and 2.inv()
                    }
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        modalTitle = reader.nextString()
                        mask0 = mask0 and 4.inv()
                    }
                }
                -1 -> {
                    // Names not in options give -1; both the name and its value are skipped, so
                    // unknown fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 7.inv() is -8, with the three low bits cleared; reading all fields gives -1 and ~1 and
        // ~2 and ~4 = -8.
        if (mask0 == 7.inv()) {
            return Style(
                tintColor = tintColor!!,
                backgroundColor = backgroundColor!!,
                modalTitle = modalTitle!!
            )
        } else {
            // Copying to a local reads the volatile field only once per call.
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                constructorRef = Style::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.java,
                    DefaultConstructorMarker::class.java
                )
                this.constructorRef = constructorRef
            }
            // Unread fields go in as null with their bit still set; for example, reading only
            // tintColor leaves mask0 at -2.
            return constructorRef.newInstance(tintColor, backgroundColor, modalTitle, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, newValue: Style?) {
        if (newValue == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()

        writer.name("tintColor")
        writer.value(newValue.tintColor)

        writer.name("backgroundColor")
        writer.value(newValue.backgroundColor)

        writer.name("modalTitle")
        writer.value(newValue.modalTitle)

        writer.endObject()
    }
}
