/*
 * Converts a Default object to and from a JSON object with the keys appearance, booking and event,
 * and hands each value to the Moshi adapter for its type. fromJson reads the keys in any order and
 * ignores keys it does not know. It builds the object only if all three values came back non-null.
 * toJson always writes the three keys in a fixed order.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiDefaultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Default>("KotshiJsonAdapter(Default)") {
    private val appearanceAdapter: JsonAdapter<Appearance> = moshi.adapter(Appearance::class.java, kotlin.collections.emptySet(), "appearance")
    private val bookingAdapter: JsonAdapter<Booking> = moshi.adapter(Booking::class.java, kotlin.collections.emptySet(), "booking")
    private val eventAdapter: JsonAdapter<Event> = moshi.adapter(Event::class.java, kotlin.collections.emptySet(), "event")

    /**
     * The order here fixes the indices that selectName returns below: 0 is appearance, 1 is
     * booking, 2 is event, and -1 is any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appearance", "booking", "event")

    override fun fromJson(reader: JsonReader): Default? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<Default>()

        reader.beginObject()
        var appearance: Appearance? = null
        var booking: Booking? = null
        var event: Event? = null
        // A key that appears twice in the input is read again, so its last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> appearance = appearanceAdapter.fromJson(reader)
                1 -> booking = bookingAdapter.fromJson(reader)
                2 -> event = eventAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
		    reader.skipName()
                    // skipName drops only the key, so the value must be skipped too, or the next
                    // selectName would land on it.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every missing or null field is added to one message, so input lacking both booking and
        // event reports both in a single JsonDataException instead of stopping at the first.
        var _message: StringBuilder? = null
        if (appearance == null) {
            _message = _message.appendNullableError("appearance")
        }
        if (booking == null) {
            _message = _message.appendNullableError("booking")
        }
        if (event == null) {
            _message = _message.appendNullableError("event")
        }
        if (_message != null) {
            throw com.squareup.moshi.JsonDataException("${_message} (at path ${reader.path})")
        }
        return Default(
            appearance = appearance!!,
            booking = booking!!,
            event = event!!
        )
    }

    override fun toJson(writer: JsonWriter, value: Default?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("appearance")
        appearanceAdapter.toJson(writer, value.appearance)
        writer.name("booking")
        bookingAdapter.toJson(writer, value.booking)
        writer.name("event")
        eventAdapter.toJson(writer, value.event)
        writer.endObject()
    }
}
