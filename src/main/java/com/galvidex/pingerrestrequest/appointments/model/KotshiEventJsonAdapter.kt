/*
 * Converts an Event to and from a JSON object with the keys location and duration, reading both
 * values straight from the reader. fromJson records in a bit mask which fields were supplied. If
 * both were, it calls the Event constructor directly. Otherwise it calls, through reflection, a
 * constructor that takes the mask and fills the unsupplied fields with their declared defaults.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiEventJsonAdapter : NamedJsonAdapter<Event>("KotshiJsonAdapter(Event)") {
    @Volatile
    private var defaultConstructor: Constructor<Event>? = null
    private val options: JsonReader.Options = JsonReader.Options.of("location", "duration")

    override fun fromJson(reader: JsonReader): Event? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<Event>()

        reader.beginObject()
        var location: String? = null
        var duration: Int = 0
        // Each set bit makes the constructor use that parameter's default value.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        location = reader.nextString()
                    }
                    // Unlike the duration bit, this bit is cleared even for an explicit JSON null,
                    // so a null location in the input stays null instead of taking its default.
                    mask = mask and 1.inv()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        duration = reader.nextInt()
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
        // Clearing the 1 and 2 bits of -1 gives -4, which means both keys supplied a value.
        // {"location":"a"} alone leaves the mask at -2, so duration takes its default and the 0
        // held here is ignored.
        val _result = if (mask == -4) {
            Event(
                location = location,
                duration = duration
            )
        } else {
            val constructor = defaultConstructor ?: Event::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
            constructor.newInstance(location, duration, mask, null)
        }
        return _result
    }

    override fun toJson(writer: JsonWriter, value: Event?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("location")
        writer.value(value.location)
        writer.name("duration")
        writer.value(value.duration)
        writer.endObject()
    }
}
