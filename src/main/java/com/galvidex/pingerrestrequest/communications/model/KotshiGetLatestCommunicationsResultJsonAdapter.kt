/*
 * Converts a GetLatestCommunicationsResult to and from JSON: a communications list, the strings
 * nextSince and nextBefore, and a flag for whether more are available. fromJson reads names in any
 * order and skips unknown ones. It then checks all four as required and throws one
 * JsonDataException listing each missing or null name. toJson writes the four names in a fixed
 * order, sending the list through the Moshi adapter for CommunicationObject lists.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiGetLatestCommunicationsResultJsonAdapter(moshi: Moshi): NamedJsonAdapter<GetLatestCommunicationsResult>("KotshiJsonAdapter(GetLatestCommunicationsResult)") {
	private val communicationsAdapter = moshi.adapter<List<CommunicationObject>>(Types.newParameterizedType(List::class.java,CommunicationObject::class.java),emptySet(),"communications")
	/**
	 * Index order here fixes the when branches in fromJson.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("communications","nextSince","nextBefore","moreCommunicationsAvailable")

	override fun fromJson(reader: JsonReader): GetLatestCommunicationsResult? {
		if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<GetLatestCommunicationsResult>()
		var communications: List<CommunicationObject>? = null
		var nextSince: String? = null
		var nextBefore: String? = null
		var moreCommunicationsAvailable = false
		// Bit 0 is set only when moreCommunicationsAvailable held a boolean. An absent or null
		// flag leaves the false start value and triggers the missing-property error.
		var mask = 0
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					communications = communicationsAdapter.fromJson(reader)
				}
				1 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						nextSince = reader.nextString()
					}
				}
				2 -> {
					// A JSON null nextBefore is skipped, so it counts as missing just like an
					// absent one.
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						nextBefore = reader.nextString()
					}
				}
				3 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						moreCommunicationsAvailable = reader.nextBoolean()
						mask = mask or 1
					}
				}
			}
		}
		reader.endObject()
		var missingProperties: StringBuilder? = null
		if (communications == null) {
			missingProperties = missingProperties.appendNullableError("communications")
		}
		if (nextSince == null) {
			missingProperties = missingProperties.appendNullableError("nextSince")
		}
		if (nextBefore == null) {
			missingProperties = missingProperties.appendNullableError("nextBefore")
		}
		if (mask and 1 == 0) {
			missingProperties = missingProperties.appendNullableError("moreCommunicationsAvailable")
		}
		missingProperties?.let { throw JsonDataException("${it.append(" (at path ")}${reader.getPath()})") }
		// The !! casts are reached only when every check above passed, so none of them can throw.
		return GetLatestCommunicationsResult(communications = communications!!,nextSince = nextSince!!,nextBefore = nextBefore!!,moreCommunicationsAvailable = moreCommunicationsAvailable)
	}

	override fun toJson(writer: JsonWriter, value: GetLatestCommunicationsResult?) {
		if (value == null) {
			writer.nullValue()
			return
		}
		writer.beginObject()
		writer.name("communications")
		communicationsAdapter.toJson(writer,value.communications)
		writer.name("nextSince").value(value.nextSince)
		writer.name("nextBefore").value(value.nextBefore)
		// The flag is written even when false, since the reader treats an absent flag as an error.
		writer.name("moreCommunicationsAvailable").value(value.moreCommunicationsAvailable)
		writer.endObject()
	}
}
