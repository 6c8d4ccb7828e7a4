/*
 * Converts SwitchDeviceAndUserAuthResultObject to and from a JSON object of eleven keys, reading
 * accountIds through a String list adapter from Moshi. fromJson lets userId and
 * hasTemporaryPassword stay null. It requires accountIds, gid, pin and token through null checks
 * and requires the five Int fields doUpgrade, reportErrors, reportPerf, hasPassword and
 * uploadLogFile through one mask bit each. Unknown keys are skipped, all missing fields go into
 * one JsonDataException, and toJson writes every property under its key in a fixed order.
 */
package com.galvidex.pingerrestrequest.switchdeviceanduserauth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@Suppress(
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "DEPRECATION", "VARIABLE_WITH_REDUNDANT_INITIALIZER",
    "UNNECESSARY_NOT_NULL_ASSERTION", "NestedLambdaShadowedImplicitParameter",
    "REDUNDANT_ELSE_IN_WHEN", "UNCHECKED_CAST", "USELESS_CAST"
)
class KotshiSwitchDeviceAndUserAuthResultObjectJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<SwitchDeviceAndUserAuthResultObject>("KotshiJsonAdapter(SwitchDeviceAndUserAuthResultObject)")
    {
  /**
   * Fetched once from the Moshi instance given to the constructor and reused by fromJson and
   * toJson for the accountIds array.
   */
  private val accountIdsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet<Annotation>(),
      "accountIds")

  /**
   * selectName returns the index into this list, so key order fixes the when branch numbers; e.g.
   * doUpgrade is 5 and uploadLogFile is 10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "accountIds",
      "hasTemporaryPassword", "gid", "pin", "doUpgrade", "token", "reportErrors", "reportPerf",
      "hasPassword", "uploadLogFile")

  @Throws(IOException::class)
  override
      fun fromJson(reader: JsonReader): SwitchDeviceAndUserAuthResultObject? {
    if(reader.peek()==JsonReader.Token.NULL) return reader.nextNull<SwitchDeviceAndUserAuthResultObject>()
    // one bit per required Int property, cleared once that property has been read
    var _mask0 = -1
    var _missingProperties: StringBuilder? = null
    var userId: String? = null
    var accountIds: List<String>? = null
    // Nullable, unlike the five mask-tracked Ints, so an absent or null hasTemporaryPassword
    // reaches the constructor as null without an error.
    var hasTemporaryPassword: Int? = null
    var gid: String? = null
    var pin: String? = null
    // A default of 0 cannot show absence, so the mask records which of these five Ints were
    // actually read.
    var doUpgrade: Int = 0
    var token: String? = null
    var reportErrors: Int = 0
    var reportPerf: Int = 0
    var hasPassword: Int = 0
    var uploadLogFile: Int = 0
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // userId is never checked after the loop, so an absent or null value passes through as
          // null.
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else userId = reader.nextString()
        }
        1 -> {
          // The list adapter consumes the entire value; if it yields null, accountIds is reported
          // as missing below.
          accountIds = accountIdsAdapter.fromJson(reader)
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else hasTemporaryPassword =
              reader.nextInt()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else gid = reader.nextString()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else pin = reader.nextString()
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            doUpgrade = reader.nextInt()
            // Bits 0x1, 0x2, 0x4, 0x8 and 0x10 belong to doUpgrade, reportErrors, reportPerf,
            // hasPassword and uploadLogFile, and ANDing with the inverse clears only this field's
            // bit.
            _mask0 = _mask0 and 0x1.inv()
          }
        }
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else token = reader.nextString()
        }
        7 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            reportErrors = reader.nextInt()
            _mask0 = _mask0 and 0x2.inv()
          }
        }
        8 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            reportPerf = reader.nextInt()
            _mask0 = _mask0 and 0x4.inv()
          }
        }
        9 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            hasPassword = reader.nextInt()
            _mask0 = _mask0 and 0x8.inv()
          }
        }
        10 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            uploadLogFile = reader.nextInt()
            _mask0 = _mask0 and 0x10.inv()
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (accountIds == null) {
      _missingProperties = _missingProperties.appendNullableError("accountIds")
    }
    if (gid == null) {
      _missingProperties = _missingProperties.appendNullableError("gid")
    }
    if (pin == null) {
      _missingProperties = _missingProperties.appendNullableError("pin")
    }
    // Only the five low bits are tested. E.g. after reading just doUpgrade and reportPerf, the low
    // bits are 11010, so reportErrors, hasPassword and uploadLogFile are reported.
    if ((_mask0 and 0x1) != 0) {
      _missingProperties = _missingProperties.appendNullableError("doUpgrade")
    }
    if (token == null) {
      _missingProperties = _missingProperties.appendNullableError("token")
    }
    if ((_mask0 and 0x2) != 0) {
      _missingProperties = _missingProperties.appendNullableError("reportErrors")
    }
    if ((_mask0 and 0x4) != 0) {
      _missingProperties = _missingProperties.appendNullableError("reportPerf")
    }
    if ((_mask0 and 0x8) != 0) {
      _missingProperties = _missingProperties.appendNullableError("hasPassword")
    }
    if ((_mask0 and 0x10) != 0) {
      _missingProperties = _missingProperties.appendNullableError("uploadLogFile")
    }
    // Reached only after every field has been checked, so one exception lists all absent or null
    // required fields, followed by the reader path.
    if(_missingProperties != null) {
      _missingProperties.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_missingProperties.toString())
    }
    // Each !! holds because that field threw above when null, while userId and
    // hasTemporaryPassword may arrive as null.
    return SwitchDeviceAndUserAuthResultObject(userId, accountIds!!, hasTemporaryPassword, gid!!, pin!!,
        doUpgrade, token!!, reportErrors, reportPerf, hasPassword, uploadLogFile)
  }

  @Throws(IOException::class)
  override
      fun toJson(writer: JsonWriter, result: SwitchDeviceAndUserAuthResultObject?) {
    if(result == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("userId")
    writer.value(result.userId)
    writer.name("accountIds")
    accountIdsAdapter.toJson(writer, result.accountIds)
    writer.name("hasTemporaryPassword")
    writer.value(result.hasTemporaryPassword)
    writer.name("gid")
    writer.value(result.gid)
    writer.name("pin")
    writer.value(result.pin)
    writer.name("doUpgrade")
    writer.value(result.doUpgrade)
    writer.name("token")
    writer.value(result.token)
    writer.name("reportErrors")
    writer.value(result.reportErrors)
    writer.name("reportPerf")
    writer.value(result.reportPerf)
    writer.name("hasPassword")
    writer.value(result.hasPassword)
    writer.name("uploadLogFile")
    writer.value(result.uploadLogFile)
    writer.endObject()
  }
}
