/*
 * Parses and writes TriggerTestPushNotificationObject as a JSON object with testId, timeout and
 * delayTime keys! All three are required: each has a flag set only on a non-null value, and after
 * the object closes every unset flag adds its name to one JsonDataException. timeout is read as an
 * Int and delayTime as a Long, and toJson writes the three keys in that order!
 */
package com.galvidex.pingerrestrequest.pushnotification.models

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiTriggerTestPushNotificationObjectJsonAdapter : NamedJsonAdapter<TriggerTestPushNotificationObject>("KotshiJsonAdapter(TriggerTestPushNotificationObject)") {
  override fun fromJson(reader: JsonReader): TriggerTestPushNotificationObject? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    reader.beginObject()
    var _flag_0: Boolean = false
    var _result_0: String? = null
    var _flag_1: Boolean = false
    var _result_1: Int = 0
    var _flag_2: Boolean = false
    // delayTime is a Long, so a value such as 3000000000 that would overflow nextInt still reads
    // here!
    var _result_2: Long = 0

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _result_0 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            _result_0
          } else {
            _flag_0 = true
            reader.nextString()
          }
        }
        1 -> {
          _result_1 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            _result_1
          } else {
            _flag_1 = true
            // A timeout above 2147483647 or with a fraction makes nextInt throw instead of being
            // truncated!
            reader.nextInt()
          }
        }
        2 -> {
          _result_2 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            // A null delayTime leaves _result_2 at its earlier value and _flag_2 unchanged, so
            // {"delayTime":null} alone still counts as missing!
            _result_2
          } else {
            _flag_2 = true
            reader.nextLong()
          }
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          // skipName before skipValue consumes the unknown key and then its whole value, nested
          // objects included, so the loop resumes at the next name!
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    var _missingProperty: StringBuilder? = null

    if (!_flag_0) {
      _missingProperty = _missingProperty.appendNullableError("testId")
    }
    if (!_flag_1) {
      _missingProperty = _missingProperty.appendNullableError("timeout")
    }
    if (!_flag_2) {
      _missingProperty = _missingProperty.appendNullableError("delayTime")
    }

    if (_missingProperty == null) {
      @Suppress("UNCHECKED_CAST")
      return TriggerTestPushNotificationObject(
        testId = _result_0 as String,
        timeout = _result_1,
        delayTime = _result_2
      )
    } else {
      throw JsonDataException(_missingProperty.append(" (at path ${reader.path})").toString())
    }
  }

  override fun toJson(writer: JsonWriter, instance: TriggerTestPushNotificationObject?) {
    if (instance == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("testId").value(instance.testId)
    writer.name("timeout").value(instance.timeout)
    writer.name("delayTime").value(instance.delayTime)
    writer.endObject()
  }

  private val options: JsonReader.Options = JsonReader.Options.of("testId", "timeout", "delayTime")
}
