/*
 * Reads and writes Calendar as a JSON object with the keys provider and calendarLink. fromJson
 * notes which keys carried non-null strings. With both present, it calls the constructor directly.
 * Otherwise it invokes the reflective default-applying constructor, cached in defaultConstructor,
 * so the absent fields take their declared defaults.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

internal class KotshiCalendarJsonAdapter : NamedJsonAdapter<Calendar>(
	"KotshiJsonAdapter(Calendar)"
) {
	@Volatile
	@Suppress("UNCHECKED_CAST")
	private var defaultConstructor: Constructor<Calendar>? = null
	private val options: JsonReader.Options = JsonReader.Options.of(
		"provider", 
		"calendarLink"
	)

	override fun fromJson(reader: JsonReader): Calendar? {
		if (reader.peek() == JsonReader.Token.NULL) {
			return reader.nextNull<Calendar>()
		}

		reader.beginObject()
		var set__provider: kotlin.Boolean = false
		var set__calendarLink = false
		var _arg_provider: kotlin.String? = null
		var _arg_calendarLink: kotlin.String? = null
		blackJacksAndHookers@ while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					// A null value is skipped rather than read, so it counts as absent and brings
					// in the default for provider.
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					_arg_provider = reader.nextString()
					set__provider = true
				}
				1 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					_arg_calendarLink = reader.nextString()
					set__calendarLink = true
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()

		return if(set__provider && set__calendarLink)
			Calendar(
				provider = _arg_provider as kotlin.String,
				calendarLink = _arg_calendarLink as kotlin.String
			)
		else {
			var localConstructor = defaultConstructor
			if (localConstructor == null) {
				// The parameter types must match the default-applying constructor: two Strings,
				// the Int mask and the marker.
				localConstructor = Calendar::class.java.getDeclaredConstructor(
					kotlin.String::class.java,
					kotlin.String::class.java,
					Integer.TYPE,
					DefaultConstructorMarker::class.java
				)
				defaultConstructor = localConstructor
			}

			// Bit 0 is provider and bit 1 is calendarLink. With only calendarLink missing, the
			// mask is -(1 shl 2) + (1 shl 1) = -4 + 2 = -2, which clears bit 0 so provider keeps
			// the value that was read.
			localConstructor.newInstance(
				_arg_provider, 
				_arg_calendarLink, 
				-(1 shl 2) + (if (set__provider) 0 else (1 shl 0)) + (if (set__calendarLink) 0 else (1 shl 1)),
				null
			)
		}
	}

	override fun toJson(writer: JsonWriter, calendar: Calendar?) {
		if (calendar == null) {
			writer.nullValue()
			return
		}

		writer.beginObject()
		writer.name("provider").value(calendar.provider)
		writer.name("calendarLink").value(calendar.calendarLink)
		writer.endObject()
	}
}
