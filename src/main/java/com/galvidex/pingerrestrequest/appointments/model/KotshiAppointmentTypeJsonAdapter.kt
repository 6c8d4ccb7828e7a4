/*
 * Converts AppointmentType values to and from JSON objects with the keys name, duration,
 * identifier, embedUrl and location. fromJson reads the object once and keeps each matched value
 * in a local. It then requires all five to have arrived non-null, and otherwise throws one
 * JsonDataException that names every missing key. toJson writes the same five keys, so its output
 * reads back through fromJson.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiAppointmentTypeJsonAdapter : NamedJsonAdapter<AppointmentType>(
	"KotshiJsonAdapter(AppointmentType)"
) {
	/**
	 * Key order fixes the indexes that selectName returns below, so reordering these strings means
	 * renumbering the when branches.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
		"name", 
		"duration", 
		"identifier", 
		"embedUrl", 
		"location"
	)

	override fun fromJson(reader: JsonReader): AppointmentType? {
		// A JSON null at this position yields a null AppointmentType instead of an object.
		if (reader.peek() == JsonReader.Token.NULL) {
			return reader.nextNull<AppointmentType>()
		}

		reader.beginObject()
		var name: kotlin.String? = null
		var duration: kotlin.Int? = null
		var identifier: kotlin.String? = null
		var embedUrl: kotlin.String? = null
		var location: kotlin.String? = null
		blackJacksAndHookers@ while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					// An explicit null is skipped and leaves the local null, so it is reported the
					// same way as an absent key.
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					name = reader.nextString()
				}
				1 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					// nextInt throws if the value is fractional or outside the Int range, which
					// aborts the whole parse.
					duration = reader.nextInt()
				}
				2 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					identifier = reader.nextString()
				}
				3 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					embedUrl = reader.nextString()
				}
				4 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					location = reader.nextString()
				}
				-1 -> {
					// When the name is unknown, selectName returns -1 without consuming it, so
					// both the name and its value are skipped to keep the reader aligned.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()

		// Every missing key is appended before anything is thrown. A body lacking both duration
		// and location therefore reports both, not just the first.
		var missingProperties: StringBuilder? = null
		if (name == null) missingProperties = missingProperties.appendNullableError("name")
		if (duration == null) missingProperties = missingProperties.appendNullableError("duration")
		if (identifier == null) missingProperties =
			missingProperties.appendNullableError("identifier")
		if (embedUrl == null) missingProperties =
			missingProperties.appendNullableError("embedUrl")
		if (location == null) missingProperties =
			missingProperties.appendNullableError("location")

		if (missingProperties != null) {
			throw JsonDataException(missingProperties.append(" (at path ")
				.append(reader.path).append(')').toString())
		}

		// These !! assertions cannot fail here, because any null local caused the throw above.
		return AppointmentType(
			name = name!!, 
			duration = duration!!, 
			identifier = identifier!!, 
			embedUrl = embedUrl!!, 
			location = location!!
		)
	}

	override fun toJson(writer: JsonWriter, type: AppointmentType?) {
		if (type == null) {
			writer.nullValue()
			return
		}

		writer.beginObject()
		writer.name("name").value(type.name)
		writer.name("duration").value(type.duration)
		writer.name("identifier").value(type.identifier)
		writer.name("embedUrl").value(type.embedUrl)
		writer.name("location").value(type.location)
		writer.endObject()
	}
}
