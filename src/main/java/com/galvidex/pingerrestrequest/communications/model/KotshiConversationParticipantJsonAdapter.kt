/*
 * Reads and writes a ConversationParticipant, whose tn property uses the JSON name "TN", and
 * delegates attribution to a child adapter. fromJson tracks presence in a three-bit mask. It picks
 * the primary constructor when all three were read, and otherwise a cached reflected defaults
 * constructor. No property is reported as missing here.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

internal class KotshiConversationParticipantJsonAdapter(moshi: Moshi): NamedJsonAdapter<ConversationParticipant>("KotshiJsonAdapter(ConversationParticipant)") {
	private val attributionAdapter = moshi.adapter<Attribution>(Attribution::class.java,emptySet(),"attribution")
	private val options: JsonReader.Options = JsonReader.Options.of("TN","own","attribution")
	@Volatile
	private var defaultConstructor: Constructor<ConversationParticipant>? = null

	override fun fromJson(reader: JsonReader): ConversationParticipant? {
		if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<ConversationParticipant>()
		var tn: String? = null
		var own: Boolean? = null
		var attribution: Attribution? = null
		// Bit 0 clears only on a non-null TN. Bits 1 and 2 clear even when own or attribution is
		// null, so explicit nulls keep null instead of the defaults.
		var mask = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						tn = reader.nextString()
						mask = mask and 1.inv()
					}
				}
				1 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						own = reader.nextBoolean()
					}
					mask = mask and 2.inv()
				}
				2 -> {
					attribution = attributionAdapter.fromJson(reader)
					mask = mask and 4.inv()
				}
			}
		}
		reader.endObject()
		val result: ConversationParticipant
		// Every property with a default value was read, so the primary constructor can be used
		if (mask == -8) {
			result = ConversationParticipant(tn!!,own,attribution)
		} else {
			var localConstructor =defaultConstructor
			if (localConstructor == null) {
				localConstructor = ConversationParticipant::class.java.getDeclaredConstructor(String::class.java,Boolean::class.javaObjectType,Attribution::class.java,Int::class.javaPrimitiveType,DefaultConstructorMarker::class.java)
				defaultConstructor = localConstructor
			}
			// A null or absent TN leaves bit 0 set, so the defaults constructor uses tn's default,
			// and the passed null is ignored.
			result = localConstructor.newInstance(tn,own,attribution,mask,null)
		}
		return result
	}

	override fun toJson(writer: JsonWriter, value: ConversationParticipant?) {
		if (value == null) {
			writer.nullValue()
			return
		}
		writer.beginObject()
		writer.name("TN").value(value.tn)
		writer.name("own").value(value.own)
		writer.name("attribution")
		attributionAdapter.toJson(writer,value.attribution)
		writer.endObject()
	}
}
