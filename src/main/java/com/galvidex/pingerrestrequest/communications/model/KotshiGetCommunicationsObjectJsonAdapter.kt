/*
 * Maps a JSON object holding a list of communications plus the nextSince and
 * moreCommunicationsAvailable fields to a GetCommunicationsObject and back. All three properties
 * are required. fromJson collects every missing or null one and throws a single JsonDataException.
 * Otherwise it calls the constructor directly, since no defaults are involved.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiGetCommunicationsObjectJsonAdapter(moshi: Moshi): NamedJsonAdapter<GetCommunicationsObject>("KotshiJsonAdapter(GetCommunicationsObject)") {
	private val communicationsAdapter = moshi.adapter<List<CommunicationObject>>(Types.newParameterizedType(List::class.java,CommunicationObject::class.java),emptySet(),"communications")
	private val options: JsonReader.Options = JsonReader.Options.of("communications","nextSince","moreCommunicationsAvailable")

	override fun fromJson(reader: JsonReader): GetCommunicationsObject? {
		if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<GetCommunicationsObject>()
		var communications: List<CommunicationObject>? = null
		var nextSince: String? = null
		var moreCommunicationsAvailable = false
		// A Boolean cannot show absence through its initial false, so bit 0 records that
		// moreCommunicationsAvailable was actually read as true or false.
		var mask = 0
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					// Elements are decoded by the Moshi adapter for CommunicationObject. A JSON
					// null list leaves communications null, and that is reported below.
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
		// For example, {"communications": [], "nextSince": null} fails with both nextSince and
		// moreCommunicationsAvailable named.
		if (mask and 1 == 0) {
			missingProperties = missingProperties.appendNullableError("moreCommunicationsAvailable")
		}
		// If any name is missing, the builder gets " (at path " plus the reader's current path and
		// a closing parenthesis, then is thrown.
		missingProperties?.let { throw JsonDataException("${it.append(" (at path ")}${reader.getPath()})") }
		return GetCommunicationsObject(communications = communications!!,nextSince = nextSince!!,moreCommunicationsAvailable = moreCommunicationsAvailable)
	}

	override fun toJson(writer: JsonWriter, value: GetCommunicationsObject?) {
		if (value == null) {
			writer.nullValue()
			return
		}
		writer.beginObject()
		writer.name("communications")
		communicationsAdapter.toJson(writer,value.communications)
		writer.name("nextSince").value(value.nextSince)
		writer.name("moreCommunicationsAvailable").value(value.moreCommunicationsAvailable)
		writer.endObject()
	}
}
