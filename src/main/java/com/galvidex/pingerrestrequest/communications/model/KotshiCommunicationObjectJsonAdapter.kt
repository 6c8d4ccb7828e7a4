/*
 * Converts the JSON form of a communication record to a CommunicationObject and back with Moshi.
 * fromJson reads the object's names in any order: scalars are read directly and nested values go
 * to the child adapters built in the constructor. Along the way a bit mask records which
 * properties that have defaults were present. After the loop it fails if to or myStatus is
 * missing. It then calls the primary constructor when every defaultable property was seen, and
 * otherwise a reflected Kotlin defaults constructor that is cached for later calls.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

internal class KotshiCommunicationObjectJsonAdapter(moshi: Moshi): NamedJsonAdapter<CommunicationObject>("KotshiJsonAdapter(CommunicationObject)") {
	private val toAdapter = moshi.adapter<List<ConversationParticipant>>(Types.newParameterizedType(List::class.java,ConversationParticipant::class.java),emptySet(),"to")
	private val fromAdapter = moshi.adapter<ConversationParticipant>(ConversationParticipant::class.java,emptySet(),"from")
	private val mediaAdapter = moshi.adapter<MediaObject>(MediaObject::class.java,emptySet(),"media")
	private val quickTextAdapter = moshi.adapter<QuickTextObject>(QuickTextObject::class.java,emptySet(),"quickText")
	private val messageAttributionAdapter = moshi.adapter<MessageAttribution>(MessageAttribution::class.java,emptySet(),"messageAttribution")
	private val broadcastAdapter = moshi.adapter<BroadcastInfo>(BroadcastInfo::class.java,emptySet(),"broadcast")
	/**
	 * selectName returns a name's position in this list. That position is the branch number in
	 * fromJson and, for defaultable properties, the bit number in the mask, so reordering entries
	 * changes both.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("type","direction","id","to","from","timeCreated","myStatus","autoreply","callId","duration","media","text","isSpamRisk","automatedMessage","isContentMasked","quickText","messageAttribution","broadcast")
	/**
	 * The reflected defaults constructor is looked up on first need and kept, so later parses skip
	 * the lookup. It is volatile so that a write from one thread is seen by others.
	 */
	@Volatile
	private var defaultConstructor: Constructor<CommunicationObject>? = null

	override fun fromJson(reader: JsonReader): CommunicationObject? {
		if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<CommunicationObject>()
		var type: String? = null
		var direction: String? = null
		var id: String? = null
		var to: List<ConversationParticipant>? = null
		var from: ConversationParticipant? = null
		var timeCreated: String? = null
		var myStatus: String? = null
		var autoreply: String? = null
		var callId: String? = null
		var duration: Int? = null
		var media: MediaObject? = null
		var text: String? = null
		var isSpamRisk = false
		var automatedMessage: String? = null
		var isContentMasked: Boolean? = null
		var quickText: QuickTextObject? = null
		var messageAttribution: MessageAttribution? = null
		var broadcast: BroadcastInfo? = null
		// Every bit starts set, meaning "use the default", and a branch clears bit n (value 1 shl
		// n) once property n is read. Bits 3 and 6 (to and myStatus) are never cleared, since
		// those are checked separately below.
		var mask = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					// Unknown names are skipped together with their values, nested or not, so
					// extra fields do not fail the parse.
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					// For type, and likewise direction, id, timeCreated and isSpamRisk, a JSON
					// null is skipped and leaves the bit set. The constructor default then
					// applies, so {"type": null} parses as if type were absent.
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						type = reader.nextString()
						mask = mask and 1.inv()
					}
				}
				1 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						direction = reader.nextString()
						mask = mask and 2.inv()
					}
				}
				2 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						id = reader.nextString()
						mask = mask and 4.inv()
					}
				}
				3 -> {
					// No mask bit is kept for to: a null or missing list is reported after the
					// loop.
					to = toAdapter.fromJson(reader)
				}
				4 -> {
					from = fromAdapter.fromJson(reader)
					// The bit is cleared even when the child adapter returns null, so an explicit
					// null for from overrides any default.
					mask = mask and 0x10.inv()
				}
				5 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						timeCreated = reader.nextString()
						mask = mask and 0x20.inv()
					}
				}
				6 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						myStatus = reader.nextString()
					}
				}
				7 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						autoreply = reader.nextString()
					}
					// Unlike type, an explicit null here still clears bit 7, so autoreply ends up
					// null rather than its default. callId, duration, text, automatedMessage and
					// isContentMasked follow the same rule.
					mask = mask and 0x80.inv()
				}
				8 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						callId = reader.nextString()
					}
					mask = mask and 0x100.inv()
				}
				9 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						duration = reader.nextInt()
					}
					mask = mask and 0x200.inv()
				}
				10 -> {
					media = mediaAdapter.fromJson(reader)
					mask = mask and 0x400.inv()
				}
				11 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						text = reader.nextString()
					}
					mask = mask and 0x800.inv()
				}
				12 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						isSpamRisk = reader.nextBoolean()
						mask = mask and 0x1000.inv()
					}
				}
				13 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						automatedMessage = reader.nextString()
					}
					mask = mask and 0x2000.inv()
				}
				14 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						isContentMasked = reader.nextBoolean()
					}
					mask = mask and 0x4000.inv()
				}
				15 -> {
					quickText = quickTextAdapter.fromJson(reader)
					mask = mask and 0x8000.inv()
				}
				16 -> {
					messageAttribution = messageAttributionAdapter.fromJson(reader)
					mask = mask and 0x10000.inv()
				}
				17 -> {
					broadcast = broadcastAdapter.fromJson(reader)
					mask = mask and 0x20000.inv()
				}
			}
		}
		reader.endObject()
		var missingProperties: StringBuilder? = null
		if (to == null) {
			missingProperties = missingProperties.appendNullableError("to")
		}
		if (myStatus == null) {
			missingProperties = missingProperties.appendNullableError("myStatus")
		}
		// All missing required names are gathered first, so one exception lists each of them
		// followed by the reader's path.
		missingProperties?.let { throw JsonDataException("${it.append(" (at path ")}${reader.getPath()})") }
		var result: CommunicationObject? = null
		// Every property with a default value was read, so the primary constructor can be used
		if (mask == -0x3ffb8) {
			result = CommunicationObject(type = type!!,direction = direction!!,id = id!!,to = to!!,from = from,timeCreated = timeCreated!!,myStatus = myStatus!!,autoreply = autoreply,callId = callId,duration = duration,media = media,text = text,isSpamRisk = isSpamRisk,automatedMessage = automatedMessage,isContentMasked = isContentMasked,quickText = quickText,messageAttribution = messageAttribution,broadcast = broadcast)
		} else {
			var localConstructor =defaultConstructor
			if (localConstructor == null) {
				// The signature is the 18 property types followed by the Int mask and
				// DefaultConstructorMarker of Kotlin's synthetic defaults constructor. Nullable
				// Int and Boolean use boxed classes, while isSpamRisk uses the primitive. Any
				// change to the class's parameters must be mirrored here.
				localConstructor = CommunicationObject::class.java.getDeclaredConstructor(String::class.java,String::class.java,String::class.java,List::class.java,ConversationParticipant::class.java,String::class.java,String::class.java,String::class.java,String::class.java,Int::class.javaObjectType,MediaObject::class.java,String::class.java,Boolean::class.javaPrimitiveType,String::class.java,Boolean::class.javaObjectType,QuickTextObject::class.java,MessageAttribution::class.java,BroadcastInfo::class.java,Int::class.javaPrimitiveType,DefaultConstructorMarker::class.java)
				defaultConstructor = localConstructor
			}
			// The synthetic constructor uses each parameter's default wherever its mask bit is set
			// and ignores the value passed for it. The trailing null fills the marker slot.
			result = localConstructor.newInstance(type,direction,id,to,from,timeCreated,myStatus,autoreply,callId,duration,media,text,isSpamRisk,automatedMessage,isContentMasked,quickText,messageAttribution,broadcast,mask,null)
		}
		return result
	}

	override fun toJson(writer: JsonWriter, value: CommunicationObject?) {
		if (value == null) {
			writer.nullValue()
			return
		}
		writer.beginObject()
		writer.name("type").value(value.type)
		writer.name("direction").value(value.direction)
		writer.name("id").value(value.id)
		writer.name("to")
		// Nested values are written through the same child adapters used for reading.
		toAdapter.toJson(writer,value.to)
		writer.name("from")
		fromAdapter.toJson(writer,value.from)
		writer.name("timeCreated").value(value.timeCreated)
		writer.name("myStatus").value(value.myStatus)
		// Null properties are passed through. Whether the name is emitted with null or dropped is
		// decided by the writer's serializeNulls setting.
		writer.name("autoreply").value(value.autoreply)
		writer.name("callId").value(value.callId)
		writer.name("duration").value(value.duration)
		writer.name("media")
		mediaAdapter.toJson(writer,value.media)
		writer.name("text").value(value.text)
		writer.name("isSpamRisk").value(value.isSpamRisk)
		writer.name("automatedMessage").value(value.automatedMessage)
		writer.name("isContentMasked").value(value.isContentMasked)
		writer.name("quickText")
		quickTextAdapter.toJson(writer,value.quickText)
		writer.name("messageAttribution")
		messageAttributionAdapter.toJson(writer,value.messageAttribution)
		writer.name("broadcast")
		broadcastAdapter.toJson(writer,value.broadcast)
		writer.endObject()
	}
}
