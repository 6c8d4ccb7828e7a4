/*
 * Reads and writes Device as JSON. Five string fields are read directly, and the systemProperties
 * object is handed to a JSONObject adapter that comes from the Moshi instance given to the
 * constructor. fromJson collects values by key, skips unknown keys, and then requires the five
 * strings. It throws one JsonDataException that lists every missing string. systemProperties may
 * be absent or null without error. toJson writes all six keys in a fixed order.
 */
package com.galvidex.pingerrestrequest.register.index.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@kotlin.Suppress("ClassName")
class KotshiDeviceJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<Device>("KotshiJsonAdapter(Device)") {
  /**
   * The JSONObject adapter is looked up once at construction, so the Moshi instance passed in must
   * be able to supply an adapter for JSONObject.
   */
  private val systemPropertiesAdapter: JsonAdapter<JSONObject> =
      moshi.adapter(JSONObject::class.java, emptySet(), "systemProperties")

  /**
   * The index of each name here selects the when branch in fromJson, so new keys must be added to
   * both in the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "model",
    "osVersion",
    "marketingId",
    "udid",
    "notificationToken",
    "systemProperties")

  override fun fromJson(reader: JsonReader): Device? {
    // A JSON null where an object is expected gives a null Device instead of an error.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<Device>()

    var model: String? = null
    var osVersion: String? = null
    var marketingId: String? = null
    var udid: String? = null
    var notificationToken: String? = null
    var systemProperties: JSONObject? = null
    reader.beginObject()
    loop@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any of the five strings is skipped, so it counts as missing in the check
        // after the loop.
        0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { model = reader.nextString() }
        1 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { osVersion = reader.nextString() }
        2 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { marketingId = reader.nextString() }
        3 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { udid = reader.nextString() }
        4 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { notificationToken = reader.nextString() }
        // Unlike the strings, this value is not checked for null here. Whatever the JSONObject
        // adapter returns is kept, including null.
        5 -> systemProperties = systemPropertiesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var exception: StringBuilder? = null
    // Only the five strings are checked. A missing systemProperties stays null, which matches the
    // default on Device.
    if (model == null) {
      exception = exception.appendNullableError("model")
    }
    if (osVersion == null) {
      exception = exception.appendNullableError("osVersion")
    }
    if (marketingId == null) {
      exception = exception.appendNullableError("marketingId")
    }
    if (udid == null) {
      exception = exception.appendNullableError("udid")
    }
    if (notificationToken == null) {
      exception = exception.appendNullableError("notificationToken")
    }
    // Example: an object holding only model and udid fails with one message naming osVersion,
    // marketingId and notificationToken, plus the reader path.
    if (exception != null) throw JsonDataException(exception.append(" (at path ").append(reader.path).append(')').toString())

    return Device(model = model!!,
        osVersion = osVersion!!,
        marketingId = marketingId!!,
        udid = udid!!,
        notificationToken = notificationToken!!,
        systemProperties = systemProperties)
  }

  override fun toJson(writer: JsonWriter, device: Device?) {
    if (device == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("model").value(device.model)
    writer.name("osVersion").value(device.osVersion)
    writer.name("marketingId").value(device.marketingId)
    writer.name("udid").value(device.udid)
    writer.name("notificationToken").value(device.notificationToken)
    // The key is written first and the delegate adapter then writes the value, so the key is
    // emitted even when systemProperties is null.
    writer.name("systemProperties")
    systemPropertiesAdapter.toJson(writer, device.systemProperties)
    writer.endObject()
  }
}
