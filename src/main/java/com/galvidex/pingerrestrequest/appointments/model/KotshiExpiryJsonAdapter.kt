/*
 * Converts an Expiry to and from a JSON object whose date key holds dateTimestampMS and whose uses
 * key holds uses. fromJson clears a bit in a mask for each field read with a non-null value. When
 * both were read it builds Expiry directly; otherwise a cached reflective constructor lets Expiry
 * supply the defaults for the rest.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiExpiryJsonAdapter : NamedJsonAdapter<Expiry>("KotshiJsonAdapter(Expiry)") {
    @Volatile
    private var defaultConstructor: Constructor<Expiry>? = null
    /**
     * date is read as a long and uses as an int. selectName returns 0 for date and 1 for uses.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "uses")

    override fun fromJson(reader: JsonReader): Expiry? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<Expiry>()

        reader.beginObject()
        var dateTimestampMS: Long = 0L
        var uses: Int = 0
        // Each set bit makes the constructor use that parameter's default value.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null date is skipped and its bit stays set, so it is treated like an
                    // absent key and the default applies.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        dateTimestampMS = reader.nextLong()
                        mask = mask and 1.inv()
                    }
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        uses = reader.nextInt()
                        mask = mask and 2.inv()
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
        // Clearing both bits gives -4. {"uses":3} alone gives a mask of -3, so the default
        // constructor receives dateTimestampMS 0 but puts the declared default in its place.
        val _result = if (mask == -4) {
            Expiry(
                dateTimestampMS = dateTimestampMS,
                uses = uses
            )
        } else {
            val constructor = defaultConstructor ?: Expiry::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
            constructor.newInstance(dateTimestampMS, uses, mask, null)
        }
        return _result
    }

    override fun toJson(writer: JsonWriter, value: Expiry?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("date")
        writer.value(value.dateTimestampMS)
        writer.name("uses")
        writer.value(value.uses)
        writer.endObject()
    }
}
