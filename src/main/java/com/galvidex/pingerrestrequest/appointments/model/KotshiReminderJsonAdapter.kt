/*
 * Converts Reminder to and from JSON with the keys "time_before_event", "type" and
 * "email_subject". fromJson clears one bit of mask0 for each property it reads and has no
 * required-property check, so any absent field falls back to its Kotlin default. When all three
 * fields are present, the plain constructor is used; otherwise the cached reflective
 * default-arguments constructor is used.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

public class KotshiReminderJsonAdapter : NamedJsonAdapter<Reminder>("KotshiJsonAdapter(Reminder)")
    {
  /**
   * The reflective default-arguments constructor, cached after its first lookup and volatile so
   * the stored reference is seen across threads.
   */
  @Volatile
  private var defaultConstructor: Constructor<Reminder>? = null

  public override fun fromJson(reader: JsonReader): Reminder? = if (reader.peek() ==
      JsonReader.Token.NULL) reader.nextNull() else {
    reader.beginObject()
    // Bits: timeBeforeEvent 0x1, type 0x2, emailSubject 0x4; a bit still set at the end marks that
    // argument for its default.
    var mask0: Int = -1
    var timeBeforeEvent: Int = 0
    var type: String? = null
    var emailSubject: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null is skipped and keeps the 0 placeholder with the bit set, so the default
        // applies; type behaves the same way.
        0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
          timeBeforeEvent = reader.nextInt()
          mask0 = mask0 and (0x00000001.inv())
        }
        1 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
          type = reader.nextString()
          mask0 = mask0 and (0x00000002.inv())
        }
        // emailSubject clears its bit even for a JSON null, so an explicit null overrides its
        // default.
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else emailSubject =
              reader.nextString()
          mask0 = mask0 and (0x00000004.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8 means all three bits were cleared, so type is non-null and the cast holds. For example,
    // sending only time_before_event leaves -2 and takes the reflective branch, where type gets
    // its default.
    if (mask0 == -8) {
      Reminder(
        timeBeforeEvent = timeBeforeEvent,
        type = type as String,
        emailSubject = emailSubject
      )
    } else {
      // Signature: the three property types, then the Int mask and DefaultConstructorMarker; the
      // mask passed below selects which arguments to replace with defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Reminder> = this.defaultConstructor ?:
          Reminder::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      localConstructor.newInstance(
        timeBeforeEvent,
        type,
        emailSubject,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: Reminder?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("time_before_event")
      // The Int goes through the writer's numeric overload; the strings that follow may be null
      // and are then written as JSON null, or omitted when the writer does not serialize nulls.
      writer.value(value.timeBeforeEvent)
      writer.name("type")
      writer.value(value.type)
      writer.name("email_subject")
      writer.value(value.emailSubject)
      writer.endObject()
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("time_before_event", "type",
      "email_subject")
}
