/*
 * Converts NylasAppointmentConfig to and from JSON with Moshi, handing the nested appearance,
 * booking, event, expiry, reminder list and calendar ids to adapters that are fetched once from
 * the Moshi instance at construction. fromJson walks the object's keys through the options table
 * and records in mask0 which defaultable properties were read. It rejects the object when event,
 * reminders or timeZone is missing. It then builds the value with the ordinary constructor, or,
 * when some property must take its Kotlin default, with the reflective default-arguments
 * constructor cached in defaultConstructor. toJson writes all ten properties under the same keys
 * the reader accepts.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.json.JSONObject
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiNylasAppointmentConfigJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<NylasAppointmentConfig>("KotshiJsonAdapter(NylasAppointmentConfig)") {
  /**
   * Reflective constructor that takes the ten properties plus a default mask and a marker; it is
   * looked up only when first needed and then cached, and volatile makes a reference stored by one
   * thread visible to the others.
   */
  @Volatile
  private var defaultConstructor: Constructor<NylasAppointmentConfig>? = null

  private val appearanceAdapter: JsonAdapter<Appearance> =
      moshi.adapter(Appearance::class.java, emptySet(), "appearance")

  private val bookingAdapter: JsonAdapter<Booking> =
      moshi.adapter(Booking::class.java, emptySet(), "booking")

  private val eventAdapter: JsonAdapter<Event> =
      moshi.adapter(Event::class.java, emptySet(), "event")

  private val expiryAdapter: JsonAdapter<Expiry> =
      moshi.adapter(Expiry::class.java, emptySet(), "expiry")

  /**
   * The reminders adapter is resolved for the parameterized type List<Reminder> so that Moshi
   * picks the element adapter for Reminder.
   */
  private val remindersAdapter: JsonAdapter<List<Reminder>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Reminder::class.java), emptySet(),
      "reminders")

  private val calendarIdsAdapter: JsonAdapter<JSONObject> =
      moshi.adapter(JSONObject::class.java, emptySet(), "calendarIds")

  public override fun fromJson(reader: JsonReader): NylasAppointmentConfig? = if (reader.peek() ==
      JsonReader.Token.NULL) reader.nextNull() else {
    reader.beginObject()
    // Every bit starts set; each bit stands for one constructor parameter (appearance 0x1, booking
    // 0x2, event 0x4, expiry 0x8 and so on up to calendarIds 0x200) and is cleared once a value is
    // read, so a bit still set later means that parameter uses its default.
    var mask0: Int = -1
    var appearance: Appearance? = null
    var booking: Booking? = null
    var event: Event? = null
    var expiry: Expiry? = null
    var disableEmails: Boolean = false
    var locale: String? = null
    var localeForGuests: String? = null
    var reminders: List<Reminder>? = null
    var timeZone: String? = null
    var calendarIds: JSONObject? = null
    while (reader.hasNext()) {
      // selectName returns the index of the matching name in options, so these branch numbers must
      // follow that table's order; -1 means the key is not in the table.
      when (reader.selectName(options)) {
        0 -> {
          appearance = appearanceAdapter.fromJson(reader)
          // A null from the nested adapter leaves bit 0x1 set, so appearance falls back to its
          // default instead of being null; booking and expiry work the same way.
          if (appearance != null) mask0 = mask0 and (0x00000001.inv()) else appearance = null
        }
        1 -> {
          booking = bookingAdapter.fromJson(reader)
          if (booking != null) mask0 = mask0 and (0x00000002.inv()) else booking = null
        }
        // No bit is cleared for event, reminders or timeZone; they are required and are checked
        // after the loop.
        2 -> event = eventAdapter.fromJson(reader)
        3 -> {
          expiry = expiryAdapter.fromJson(reader)
          if (expiry != null) mask0 = mask0 and (0x00000008.inv()) else expiry = null
        }
        // A JSON null is skipped, which keeps the false placeholder and leaves bit 0x10 set, so
        // disableEmails takes its default; locale behaves the same.
        4 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
          disableEmails = reader.nextBoolean()
          mask0 = mask0 and (0x00000010.inv())
        }
        5 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
          locale = reader.nextString()
          mask0 = mask0 and (0x00000020.inv())
        }
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else localeForGuests =
              reader.nextString()
          // Unlike locale, this bit is cleared even for a JSON null, so an explicit null replaces
          // localeForGuests's default with null.
          mask0 = mask0 and (0x00000040.inv())
        }
        7 -> reminders = remindersAdapter.fromJson(reader)
        // A null timezone is skipped here and then reported by the missing-property check below.
        8 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else timeZone =
            reader.nextString()
        9 -> {
          calendarIds = calendarIdsAdapter.fromJson(reader)
          // The bit is cleared whenever the key is present, so a null result is passed on as null
          // rather than as the default.
          mask0 = mask0 and (0x00000200.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole unknown value is consumed so that the loop stays aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All missing required properties are gathered into one message before the throw; timeZone is
    // reported together with its JSON key, timezone.
    var missingProperty: StringBuilder? = null
    if (event == null) {
      missingProperty = missingProperty.appendNullableError("event")
    }
    if (reminders == null) {
      missingProperty = missingProperty.appendNullableError("reminders")
    }
    if (timeZone == null) {
      missingProperty = missingProperty.appendNullableError("timeZone", "timezone")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    // -636 is -1 with bits 0x1, 0x2, 0x8, 0x10, 0x20, 0x40 and 0x200 cleared (they sum to 635), so
    // every defaultable property was supplied and no defaults are needed. For example, omitting
    // locale leaves 0x20 set, which gives -604 and takes the reflective branch.
    if (mask0 == -636) {
      NylasAppointmentConfig(
        appearance = appearance as Appearance,
        booking = booking as Booking,
        event = event!!,
        expiry = expiry as Expiry,
        disableEmails = disableEmails,
        locale = locale as String,
        localeForGuests = localeForGuests,
        reminders = reminders!!,
        timeZone = timeZone!!,
        calendarIds = calendarIds
      )
    } else {
      // The parameter types must match the default-arguments constructor exactly: the ten property
      // types (Boolean as a primitive, reminders as java.util.List), then the Int mask and
      // DefaultConstructorMarker.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<NylasAppointmentConfig> =
          this.defaultConstructor ?: NylasAppointmentConfig::class.java.getDeclaredConstructor(
            Appearance::class.java,
            Booking::class.java,
            Event::class.java, Expiry::class.java,
            Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
            MutableList::class.java, String::class.java, JSONObject::class.java,
            Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
              this.defaultConstructor = it
            }
      // The mask tells the constructor which arguments to replace with their defaults; the final
      // null fills the marker slot.
      localConstructor.newInstance(
        appearance,
        booking,
        event,
        expiry,
        disableEmails,
        locale,
        localeForGuests,
        reminders,
        timeZone,
        calendarIds,
        mask0,
        null
      )
    }
  }

  /**
   * Writes every property, nulls included; whether null-valued names appear in the output depends
   * on the writer's serializeNulls setting. expiry goes out as "expire_after", the same key
   * fromJson reads.
   */
  public override fun toJson(writer: JsonWriter, value: NylasAppointmentConfig?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("appearance")
      appearanceAdapter.toJson(writer, value.appearance)
      writer.name("booking")
      bookingAdapter.toJson(writer, value.booking)
      writer.name("event")
      eventAdapter.toJson(writer, value.event)
      writer.name("expire_after")
      expiryAdapter.toJson(writer, value.expiry)
      writer.name("disable_emails")
      writer.value(value.disableEmails)
      writer.name("locale")
      writer.value(value.locale)
      writer.name("locale_for_guests")
      writer.value(value.localeForGuests)
      writer.name("reminders")
      remindersAdapter.toJson(writer, value.reminders)
      writer.name("timezone")
      writer.value(value.timeZone)
      writer.name("calendar_ids")
      calendarIdsAdapter.toJson(writer, value.calendarIds)
      writer.endObject()
    }
  }

  /**
   * Initialized when the adapter is constructed, so it is ready before any call; its order sets
   * the indices matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appearance", "booking", "event",
      "expire_after", "disable_emails", "locale", "locale_for_guests", "reminders", "timezone",
      "calendar_ids")
}
