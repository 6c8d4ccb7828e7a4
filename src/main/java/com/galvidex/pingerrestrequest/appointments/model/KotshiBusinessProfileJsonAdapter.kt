/*
 * Converts BusinessProfile to and from JSON, where the property businessUrl is carried under the
 * key businessMediaUrl. Both values are required and must be non-null. fromJson collects them,
 * then throws a single JsonDataException with the reader's path that names each one that is absent
 * or null.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiBusinessProfileJsonAdapter : NamedJsonAdapter<BusinessProfile>(
	"KotshiJsonAdapter(BusinessProfile)"
) {
	private val options: JsonReader.Options = JsonReader.Options.of(
		"businessName", 
		"businessMediaUrl"
	)

	override fun fromJson(reader: JsonReader): BusinessProfile? {
		if (reader.peek() == JsonReader.Token.NULL) {
			return reader.nextNull<BusinessProfile>()
		}

		reader.beginObject()
		var businessName: kotlin.String? = null
		var businessUrl: kotlin.String? = null
		blackJacksAndHookers@ while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					// A JSON null is skipped and leaves the local null, so the check below reports
					// it as missing.
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					businessName = reader.nextString()
				}
				1 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					businessUrl = reader.nextString()
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()

		var missingProperties: StringBuilder? = null
		if (businessName == null) missingProperties =
			missingProperties.appendNullableError("businessName")
		// Both the property name and its JSON key are passed, so the message can tie businessUrl
		// to the businessMediaUrl key that was expected in the input.
		if (businessUrl == null) missingProperties =
			missingProperties.appendNullableError("businessUrl", "businessMediaUrl")

		if (missingProperties != null) {
			throw JsonDataException(missingProperties.append(" (at path ")
				.append(reader.path).append(')').toString())
		}

		// These !! assertions cannot fail here, because a null in either local triggered the throw
		// above.
		return BusinessProfile(
			businessName = businessName!!, 
			businessUrl = businessUrl!!
		)
	}

	override fun toJson(writer: JsonWriter, profile: BusinessProfile?) {
		if (profile == null) {
			writer.nullValue()
			return
		}

		writer.beginObject()
		writer.name("businessName").value(profile.businessName)
		// This key must stay in step with the second entry of options, or written profiles would
		// not read back.
		writer.name("businessMediaUrl").value(profile.businessUrl)
		writer.endObject()
	}
}
