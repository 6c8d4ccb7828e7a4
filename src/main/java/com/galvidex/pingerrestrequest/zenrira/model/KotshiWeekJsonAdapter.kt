/*
 * Converts Week values to and from a JSON object whose keys are three-letter day abbreviations,
 * handing each day's value to a DailyHours adapter obtained from Moshi. Reading accepts the seven
 * keys in any order and skips unknown ones. It then throws JsonDataException naming every day
 * still null. Writing emits all seven keys in Sun to Sat order. JSON null maps to a null Week in
 * both directions.
 */
package com.galvidex.pingerrestrequest.zenrira.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiWeekJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<Week>("KotshiJsonAdapter(Week)") {
    /**
     * Each day's adapter is fetched once, at construction. The third argument is the property name
     * Moshi uses in its error messages.
     */
    private val sundayAdapter: JsonAdapter<DailyHours?> = moshi.adapter(DailyHours::class.java, emptySet(), "sunday")
    private val mondayAdapter: JsonAdapter<DailyHours?> = moshi.adapter(DailyHours::class.java, emptySet(), "monday")
    private val tuesdayAdapter: JsonAdapter<DailyHours?> = moshi.adapter(DailyHours::class.java, emptySet(), "tuesday")
    private val wednesdayAdapter: JsonAdapter<DailyHours?> = moshi.adapter(DailyHours::class.java, emptySet(), "wednesday")
    private val thursdayAdapter: JsonAdapter<DailyHours?> = moshi.adapter(DailyHours::class.java, emptySet(), "thursday")
    private val fridayAdapter: JsonAdapter<DailyHours?> = moshi.adapter(DailyHours::class.java, emptySet(), "friday")
    private val saturdayAdapter: JsonAdapter<DailyHours?> = moshi.adapter(DailyHours::class.java, emptySet(), "saturday")

    /**
     * selectName returns the index of the matching string, or -1 for any other key. Indices 0 to 6
     * must stay aligned with the when branches in fromJson, so reordering these strings means
     * reordering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")

    override fun fromJson(reader: JsonReader): Week? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Week>()
        }

        reader.beginObject()
        var sunday: DailyHours? = null
        var monday: DailyHours? = null
        var tuesday: DailyHours? = null
        var wednesday: DailyHours? = null
        var thursday: DailyHours? = null
        var friday: DailyHours? = null
        var saturday: DailyHours? = null
        // A key repeated in the input overwrites the earlier value. A day whose adapter yields
        // null counts as missing below.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    sunday = sundayAdapter.fromJson(reader)
                }
                1 -> {
                    monday = mondayAdapter.fromJson(reader)
                }
                2 -> {
                    tuesday = tuesdayAdapter.fromJson(reader)
                }
                3 -> {
                    wednesday = wednesdayAdapter.fromJson(reader)
                }
                4 -> {
                    thursday = thursdayAdapter.fromJson(reader)
                }
                5 -> {
                    friday = fridayAdapter.fromJson(reader)
                }
                6 -> {
                    saturday = saturdayAdapter.fromJson(reader)
                }
                -1 -> {
                    // Both the unknown key and its whole value are consumed, so an extra entry
                    // such as a nested object does not desync the reader.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The builder stays null until the first absent day. If only "Sun" is present, the six
        // other days are appended and one exception lists them all.
        var missingProperty: StringBuilder? = null
        if (sunday == null) {
            missingProperty = missingProperty.appendNullableError("sunday", "Sun")
        }
        if (monday == null) {
            missingProperty = missingProperty.appendNullableError("monday", "Mon")
        }
        if (tuesday == null) {
            missingProperty = missingProperty.appendNullableError("tuesday", "Tue")
        }
        if (wednesday == null) {
            missingProperty = missingProperty.appendNullableError("wednesday", "Wed")
        }
        if (thursday == null) {
            missingProperty = missingProperty.appendNullableError("thursday", "Thu")
        }
        if (friday == null) {
            missingProperty = missingProperty.appendNullableError("friday", "Fri")
        }
        if (saturday == null) {
            missingProperty = missingProperty.appendNullableError("saturday", "Sat")
        }
        if (missingProperty != null) {
            // This runs after endObject, so the path points at this Week object rather than inside
            // it.
            throw JsonDataException(missingProperty.append(" (at path ").append(reader.path).append(')').toString())
        }
        // The !! assertions cannot fail here, because any null day already caused the throw above.
        return Week(
            sunday = sunday!!,
            monday = monday!!,
            tuesday = tuesday!!,
            wednesday = wednesday!!,
            thursday = thursday!!,
            friday = friday!!,
            saturday = saturday!!
        )
    }

    override fun toJson(writer: JsonWriter, value: Week?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        // Every key is written even though reading tolerates any order. The names must match the
        // options strings for a round trip to parse back.
        writer.beginObject()
        writer.name("Sun")
        sundayAdapter.toJson(writer, value.sunday)

        writer.name("Mon")
        mondayAdapter.toJson(writer, value.monday)

        writer.name("Tue")
        tuesdayAdapter.toJson(writer, value.tuesday)

        writer.name("Wed")
        wednesdayAdapter.toJson(writer, value.wednesday)

        writer.name("Thu")
        thursdayAdapter.toJson(writer, value.thursday)

        writer.name("Fri")
        fridayAdapter.toJson(writer, value.friday)

        writer.name("Sat")
        saturdayAdapter.toJson(writer, value.saturday)
        writer.endObject()
    }
}
