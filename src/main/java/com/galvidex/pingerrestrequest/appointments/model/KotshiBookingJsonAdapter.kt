/*
 * Maps Booking to and from a JSON object whose snake_case keys differ from the Kotlin property
 * names; for example, opening_hours holds hours. The four integer settings and confirmation_method
 * are read directly. The additional_fields and opening_hours lists go through List adapters built
 * from the supplied Moshi instance. cancellation_policy is the one field that accepts an explicit
 * null as a value. fromJson tracks each key with a set__ flag. If all eight are set, it calls the
 * constructor directly; if any is unset, it goes through the reflective default-applying
 * constructor with a bit mask.
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

internal class KotshiBookingJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Booking>(
	"KotshiJsonAdapter(Booking)"
) {
	@Volatile
	@Suppress("UNCHECKED_CAST")
	private var defaultConstructor: Constructor<Booking>? = null
	private val additionalFieldsAdapter: JsonAdapter<List<AdditionalField>>
	private val hoursAdapter: JsonAdapter<List<AvailabilityHours>>
	/**
	 * The index of each key here is both its branch number in fromJson and its bit position in the
	 * default mask.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
		"min_buffer", 
		"available_days_in_future", 
		"min_booking_notice", 
		"min_cancellation_notice", 
		"confirmation_method", 
		"additional_fields", 
		"cancellation_policy", 
		"opening_hours"
	)

	/**
	 * Both list adapters are fetched once per adapter instance. The trailing strings are the
	 * property names Moshi uses in its error messages.
	 */
	init {
		additionalFieldsAdapter = moshi.adapter(
			Types.newParameterizedType(List::class.java, AdditionalField::class.java), emptySet(), "additionalFields")
		hoursAdapter = moshi.adapter(
			Types.newParameterizedType(List::class.java, AvailabilityHours::class.java), emptySet(), "hours")
	}

	override fun fromJson(reader: JsonReader): Booking? {
		if (reader.peek() == JsonReader.Token.NULL) {
			return reader.nextNull<Booking>()
		}

		reader.beginObject()
		var set__minBuffer = false
		var set__availableDaysInFuture = false
		var set__minBookingNotice = false
		var set__minCancellationNotice = false
		var set__confirmationMethod: kotlin.Boolean = false
		var set__additionalFields: kotlin.Boolean = false
		var set__cancellationPolicy = false
		var set__hours: kotlin.Boolean = false
		var _arg_minBuffer: kotlin.Int? = null
		var _arg_availableDaysInFuture: kotlin.Int? = null
		var _arg_minBookingNotice: kotlin.Int? = null
		var _arg_minCancellationNotice: kotlin.Int? = null
		var _arg_confirmationMethod: kotlin.String? = null
		var _arg_additionalFields: List<AdditionalField>? = null
		var _arg_cancellationPolicy: kotlin.String? = null
		var _arg_hours: List<AvailabilityHours>? = null
		blackJacksAndHookers@ while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					// nextInt throws on a fractional or out-of-range number, so one bad setting
					// fails the whole Booking.
					_arg_minBuffer = reader.nextInt()
					set__minBuffer = true
				}
				1 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					_arg_availableDaysInFuture = reader.nextInt()
					set__availableDaysInFuture = true
				}
				2 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					_arg_minBookingNotice = reader.nextInt()
					set__minBookingNotice = true
				}
				3 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					_arg_minCancellationNotice = reader.nextInt()
					set__minCancellationNotice = true
				}
				4 -> {
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
						continue@blackJacksAndHookers
					}
					_arg_confirmationMethod = reader.nextString()
					set__confirmationMethod = true
				}
				5 -> {
					// A null result from the list adapter leaves set__additionalFields false, so
					// the property defers to its default.
					_arg_additionalFields = additionalFieldsAdapter.fromJson(reader)
					if (_arg_additionalFields != null) {
						set__additionalFields = true
					} else {
						_arg_additionalFields = null
					}
				}
				6 -> {
					// An explicit null still counts as a provided value
					if (reader.peek() == JsonReader.Token.NULL) {
						reader.skipValue()
					} else {
						_arg_cancellationPolicy = reader.nextString()
					}
					set__cancellationPolicy = true
				}
				7 -> {
					// opening_hours follows the same rule: a null list counts as absent, not as a
					// value.
					_arg_hours = hoursAdapter.fromJson(reader)
					if (_arg_hours != null) {
						set__hours = true
					} else {
						_arg_hours = null
					}
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()

		// set__cancellationPolicy is true even for an explicit null, so this branch can pass a
		// null policy, hence the nullable cast.
		return if (set__minBuffer && set__availableDaysInFuture && set__minBookingNotice && set__minCancellationNotice && set__confirmationMethod && set__additionalFields && set__cancellationPolicy && set__hours)
			Booking(
				minBuffer = _arg_minBuffer as kotlin.Int,
				availableDaysInFuture = _arg_availableDaysInFuture as kotlin.Int,
				minBookingNotice = _arg_minBookingNotice as kotlin.Int,
				minCancellationNotice = _arg_minCancellationNotice as kotlin.Int,
				confirmationMethod = _arg_confirmationMethod as kotlin.String,
				additionalFields = _arg_additionalFields as List<AdditionalField>,
				cancellationPolicy = _arg_cancellationPolicy as kotlin.String?,
				hours = _arg_hours as List<AvailabilityHours>
			)
		else {
			var localConstructor = defaultConstructor
			if (localConstructor == null) {
				// The parameter types must match the default-applying constructor exactly: four
				// primitive ints, then String, List, String, List, then the Int mask and the
				// marker.
				localConstructor = Booking::class.java.getDeclaredConstructor(
					Integer.TYPE,
					Integer.TYPE,
					Integer.TYPE,
					Integer.TYPE,
					String::class.java,
					List::class.java,
					String::class.java,
					List::class.java,
					Integer.TYPE,
					DefaultConstructorMarker::class.java
				)
				defaultConstructor = localConstructor
			}

			// Primitive int slots cannot take null through reflection, so missing numbers are sent
			// as 0 and their mask bits make the constructor substitute the defaults. With only
			// min_buffer and opening_hours missing, the mask is -(1 shl 8) + (1 shl 0) + (1 shl 7)
			// = -256 + 1 + 128 = -127.
			localConstructor.newInstance(
				_arg_minBuffer?: 0,
				_arg_availableDaysInFuture?: 0,
				_arg_minBookingNotice?: 0,
				_arg_minCancellationNotice?: 0,
				_arg_confirmationMethod,
				_arg_additionalFields,
				_arg_cancellationPolicy,
				_arg_hours,
				-(1 shl 8) + (if (set__minBuffer) 0 else (1 shl 0)) + (if (set__availableDaysInFuture) 0 else (1 shl 1)) + (if (set__minBookingNotice) 0 else (1 shl 2)) + (if (set__minCancellationNotice) 0 else (1 shl 3)) + (if (set__confirmationMethod) 0 else (1 shl 4)) + (if (set__additionalFields) 0 else (1 shl 5)) + (if (set__cancellationPolicy) 0 else (1 shl 6)) + (if (set__hours) 0 else (1 shl 7)),
				null
			)
		}
	}

	override fun toJson(writer: JsonWriter, booking: Booking?) {
		if (booking == null) {
			writer.nullValue()
			return
		}

		writer.beginObject()
		writer.name("min_buffer").value(booking.minBuffer)

		writer.name("available_days_in_future").value(booking.availableDaysInFuture)

		writer.name("min_booking_notice").value(booking.minBookingNotice)

		writer.name("min_cancellation_notice").value(booking.minCancellationNotice)

		writer.name("confirmation_method").value(booking.confirmationMethod)

		// Both lists are written by the same adapters that read them, under the snake_case keys
		// that fromJson expects.
		writer.name("additional_fields")
		additionalFieldsAdapter.toJson(writer, booking.additionalFields)
		// A null policy goes to value(), so whether the key appears as null or is dropped depends
		// on the writer's serializeNulls setting.
		writer.name("cancellation_policy").value(booking.cancellationPolicy)

		writer.name("opening_hours")
		hoursAdapter.toJson(writer, booking.hours)
		writer.endObject()
	}
}
