/*
 * Reads and writes Authorization as a JSON object with the single key accessToken. If fromJson
 * reads a non-null accessToken, it calls the constructor directly. If the key is absent or null,
 * it builds the object through the constructor that applies Kotlin parameter defaults, which is
 * found by reflection and cached in defaultConstructor.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

internal class KotshiAuthorizationJsonAdapter : NamedJsonAdapter<Authorization>(
	"KotshiJsonAdapter(Authorization)"
) {
	@Volatile
	@Suppress("UNCHECKED_CAST")
	private var defaultConstructor: Constructor<Authorization>? = null
	private val options: JsonReader.Options = JsonReader.Options.of(
		"accessToken"
	)

	override fun fromJson(reader: JsonReader): Authorization? {
		if (reader.peek() == JsonReader.Token.NULL) {
			return reader.nextNull<Authorization>()
		}

		reader.beginObject()
		var set__accessToken = false
		var _arg_accessToken: kotlin.String? = null
		blackJacksAndHookers@ while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					_arg_accessToken = reader.nextString()
					set__accessToken = true
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()

		// set__accessToken becomes true only after a non-null string was read, so the cast below
		// never meets null.
		return if(set__accessToken)
			Authorization(
				accessToken = _arg_accessToken as kotlin.String
			)
		else {
			var localConstructor = defaultConstructor
			if (localConstructor == null) {
				localConstructor = Authorization::class.java.getDeclaredConstructor(
					kotlin.String::class.java,
					Integer.TYPE,
					DefaultConstructorMarker::class.java
				)
				defaultConstructor = localConstructor
			}

			// The mask is -(1 shl 1) + (1 shl 0) = -2 + 1 = -1, with every bit set, so bit 0 tells
			// the constructor to use the default for accessToken. The trailing null fills the
			// DefaultConstructorMarker slot.
			localConstructor.newInstance(
				_arg_accessToken,
				-(1 shl 1) + (if (set__accessToken) 0 else (1 shl 0)),
				null
			)
		}
	}

	override fun toJson(writer: JsonWriter, authorization: Authorization?) {
		if (authorization == null) {
			writer.nullValue()
			return
		}

		writer.beginObject()
		writer.name("accessToken").value(authorization.accessToken)
		writer.endObject()
	}
}
