/*
 * Converts AvailabilityHours to and from a JSON object with the keys days, start and end. The days
 * list is delegated to a List<String> adapter taken from the Moshi instance passed in. fromJson
 * records which keys arrived with non-null values. When all three did, it calls the constructor
 * directly; otherwise it calls the reflective default-applying constructor with a bit mask that
 * marks the absent ones.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

internal class KotshiAvailabilityHoursJsonAdapter(moshi: Moshi) : NamedJsonAdapter<AvailabilityHours>(
	"KotshiJsonAdapter(AvailabilityHours)"
) {
	@Volatile
	@Suppress("UNCHECKED_CAST")
	private var defaultConstructor: Constructor<AvailabilityHours>? = null
	private val daysAdapter: JsonAdapter<List<String>>
	private val options: JsonReader.Options = JsonReader.Options.of(
		"days", 
		"start", 
		"end"
	)

	/**
	 * The list adapter is resolved once, when this adapter is built, so the Moshi instance must
	 * already be able to supply a List<String> adapter.
	 */
	init {
		daysAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
			emptySet(), "days")
	}

	override fun fromJson(reader: JsonReader): AvailabilityHours? {
		if (reader.peek() == JsonReader.Token.NULL) {
			return reader.nextNull<AvailabilityHours>()
		}

		reader.beginObject()
		var set__days: kotlin.Boolean = false
		var set__start = false
		var set__end = false
		var _arg_days: List<kotlin.String>? = null
		var _arg_start: kotlin.String? = null
		var _arg_end: kotlin.String? = null
		blackJacksAndHookers@ while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					// The list adapter consumes the value itself, including a JSON null. A null
					// result leaves set__days false, so days falls back to its default.
					_arg_days = daysAdapter.fromJson(reader)
					if (_arg_days != null) {
						set__days = true
					} else {
						_arg_days = null
					}
				}
				1 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					_arg_start = reader.nextString()
					set__start = true
				}
				2 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					_arg_end = reader.nextString()
					set__end = true
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()

		return if (set__days && set__start && set__end)
			AvailabilityHours(
				days = _arg_days as List<kotlin.String>,
				start = _arg_start as kotlin.String,
				end = _arg_end as kotlin.String
			)
		else {
			var localConstructor = defaultConstructor
			if (localConstructor == null) {
				// The parameter types must match the default-applying constructor exactly: List,
				// String, String, then the Int mask and the marker.
				localConstructor = AvailabilityHours::class.java.getDeclaredConstructor(
					List::class.java,
					kotlin.String::class.java,
					kotlin.String::class.java,
					Integer.TYPE,
					DefaultConstructorMarker::class.java
				)
				defaultConstructor = localConstructor
			}

			// Mask bits 0, 1 and 2 stand for days, start and end. With only start missing, the
			// mask is -(1 shl 3) + (1 shl 1) = -8 + 2 = -6, binary ...11111010, so among the three
			// parameters only start takes its default.
			localConstructor.newInstance(
				_arg_days,
				_arg_start, 
				_arg_end, 
				-(1 shl 3) + (if (set__days) 0 else (1 shl 0)) + (if (set__start) 0 else (1 shl 1)) + (if (set__end) 0 else (1 shl 2)),
				null
			)
		}
	}

	override fun toJson(writer: JsonWriter, hours: AvailabilityHours?) {
		if (hours == null) {
			writer.nullValue()
			return
		}

		writer.beginObject()
		// days is written through the same list adapter that reads it, so the element encoding
		// matches in both directions.
		writer.name("days")
		daysAdapter.toJson(writer, hours.days)
		writer.name("start").value(hours.start)

		writer.name("end").value(hours.end)

		writer.endObject()
	}
}
