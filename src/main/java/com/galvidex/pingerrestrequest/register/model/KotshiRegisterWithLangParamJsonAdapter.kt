/*
 * Converts the registration request between JSON and RegisterWithLangParam, mapping nineteen JSON
 * keys onto constructor parameters, some under other names, such as "lang" to language and "fname"
 * to firstName. Reading stores each value in a local and records in a bitmask which defaultable
 * parameters were actually supplied. It then checks five required strings. If everything was
 * supplied it calls the plain constructor; otherwise it calls a constructor found by reflection
 * that takes the mask and fills the rest from defaults. Writing emits every key in a fixed order,
 * and the three JSONObject fields go through adapters from the Moshi instance passed in.
 */
package com.galvidex.pingerrestrequest.register.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.json.JSONObject
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

// Kotshi
internal class KotshiRegisterWithLangParamJsonAdapter(moshi: Moshi)
    : NamedJsonAdapter<RegisterWithLangParam>("KotshiJsonAdapter(RegisterWithLangParam)") {

  @Volatile
  private var defaultConstructor: Constructor<RegisterWithLangParam>? = null

  /**
   * moshi.adapter throws if no JSONObject adapter is registered, so this adapter cannot be built
   * without one.
   */
  private val notificationTokenInfoAdapter: JsonAdapter<JSONObject> = moshi.adapter(JSONObject::class.java, emptySet<Annotation>(), "notificationTokenInfo")

  private val timezoneAdapter: JsonAdapter<JSONObject> = moshi.adapter(JSONObject::class.java, emptySet<Annotation>(), "timezone")

  private val systemPropertiesAdapter: JsonAdapter<JSONObject> = moshi.adapter(JSONObject::class.java, emptySet<Annotation>(), "systemProperties")

  /**
   * The index order here is the contract for the when branches below: selectName returns 0 for
   * "countryCode" through 18 for "systemProperties", and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("countryCode", "lang", "pin", "udid", "installationId", "version", "device", "marketingId", "reCaptcha", "email", "accountType", "password", "fname", "lname", "versionOS", "clientId", "notificationTokenInfo", "timezone", "systemProperties")

  override fun fromJson(reader: JsonReader): RegisterWithLangParam? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // A cleared bit marks a parameter read from JSON; set bits take the constructor's default.
    var mask = -1
    @Suppress("LocalVariableName")
    var _countryCode_0: String? = null
    @Suppress("LocalVariableName")
    var _lang_1: String? = null
    @Suppress("LocalVariableName")
    var _pin_2: String? = null
    @Suppress("LocalVariableName")
    var _udid_3: String? = null
    @Suppress("LocalVariableName")
    var _installationId_4: String? = null
    @Suppress("LocalVariableName")
    var _version_5: String? = null
    @Suppress("LocalVariableName")
    var _device_6: String? = null
    @Suppress("LocalVariableName")
    var _marketingId_7: String? = null
    @Suppress("LocalVariableName")
    var _reCaptcha_8: String? = null
    @Suppress("LocalVariableName")
    var _email_9: String? = null
    @Suppress("LocalVariableName")
    var _accountType_10: String? = null
    @Suppress("LocalVariableName")
    var _password_11: String? = null
    @Suppress("LocalVariableName")
    var _fname_12: String? = null
    @Suppress("LocalVariableName")
    var _lname_13: String? = null
    @Suppress("LocalVariableName")
    var _versionOS_14: String? = null
    @Suppress("LocalVariableName")
    var _clientId_15: String? = null
    @Suppress("LocalVariableName")
    var _notificationTokenInfo_16: JSONObject? = null
    @Suppress("LocalVariableName")
    var _timezone_17: JSONObject? = null
    @Suppress("LocalVariableName")
    var _systemProperties_18: JSONObject? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For countryCode and lang, a JSON null is skipped without clearing the bit, so a null and
        // an absent key both fall back to the constructor default.
        0 -> if (reader.peek() ==
            JsonReader.Token.NULL) { reader.skipValue() } else {
          _countryCode_0 = reader.nextString()
          mask = mask and 0x1.inv()
        }
        1 -> if (reader.peek() ==
            JsonReader.Token.NULL) { reader.skipValue() } else {
          _lang_1 = reader.nextString()
          mask = mask and 0x2.inv()
        }
        // pin through device have no mask bit; a null or absent value leaves the local null, and
        // the checks after endObject report it.
        2 -> if (reader.peek() ==
            JsonReader.Token.NULL) { reader.skipValue() } else { _pin_2 = reader.nextString() }
        3 -> if (reader.peek() ==
            JsonReader.Token.NULL) { reader.skipValue() } else { _udid_3 = reader.nextString() }
        4 -> if (reader.peek() ==
            JsonReader.Token.NULL) { reader.skipValue() } else { _installationId_4 = reader.nextString() }
        5 -> if (reader.peek() ==
            JsonReader.Token.NULL) { reader.skipValue() } else { _version_5 = reader.nextString() }
        6 -> if (reader.peek() ==
            JsonReader.Token.NULL) { reader.skipValue() } else { _device_6 = reader.nextString() }
        // From marketingId on, the bit is cleared even when the value is null, so an explicit null
        // is passed to the constructor instead of its default.
        7 -> {
          if (reader.peek() ==
              JsonReader.Token.NULL) { reader.skipValue() } else { _marketingId_7 = reader.nextString() }
          mask = mask and 0x80.inv()
        }
        8 -> {
          if (reader.peek() ==
              JsonReader.Token.NULL) { reader.skipValue() } else { _reCaptcha_8 = reader.nextString() }
          mask = mask and 0x100.inv()
        }
        9 -> {
          if (reader.peek() ==
              JsonReader.Token.NULL) { reader.skipValue() } else { _email_9 = reader.nextString() }
          mask = mask and 0x200.inv()
        }
        10 -> {
          if (reader.peek() ==
              JsonReader.Token.NULL) { reader.skipValue() } else { _accountType_10 = reader.nextString() }
          mask = mask and 0x400.inv()
        }
        11 -> {
          if (reader.peek() ==
              JsonReader.Token.NULL) { reader.skipValue() } else { _password_11 = reader.nextString() }
          mask = mask and 0x800.inv()
        }
        12 -> {
          if (reader.peek() ==
              JsonReader.Token.NULL) { reader.skipValue() } else { _fname_12 = reader.nextString() }
          mask = mask and 0x1000.inv()
        }
        13 -> {
          if (reader.peek() ==
              JsonReader.Token.NULL) { reader.skipValue() } else { _lname_13 = reader.nextString() }
          mask = mask and 0x2000.inv()
        }
        14 -> {
          if (reader.peek() ==
              JsonReader.Token.NULL) { reader.skipValue() } else { _versionOS_14 = reader.nextString() }
          mask = mask and 0x4000.inv()
        }
        15 -> {
          if (reader.peek() ==
              JsonReader.Token.NULL) { reader.skipValue() } else { _clientId_15 = reader.nextString() }
          mask = mask and 0x8000.inv()
        }
        16 -> {
          // The delegate adapter decides how a JSON null maps to JSONObject; whatever it returns
          // is stored, and the bit is cleared.
          _notificationTokenInfo_16 = notificationTokenInfoAdapter.fromJson(reader)
          mask = mask and 0x10000.inv()
        }
        17 -> {
          _timezone_17 = timezoneAdapter.fromJson(reader)
          mask = mask and 0x20000.inv()
        }
        18 -> {
          _systemProperties_18 = systemPropertiesAdapter.fromJson(reader)
          mask = mask and 0x40000.inv()
        }
        -1 -> {
          // skipName and skipValue consume the unknown key and its whole value, nested or not, so
          // the reader stays on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var error: StringBuilder? = null
    // Every missing required field is added before anything is thrown, so one exception names all
    // of them, followed by the reader path.
    if (_pin_2 == null) {
      error = error.appendNullableError("pin")
    }
    if (_udid_3 == null) {
      error = error.appendNullableError("udid")
    }
    if (_installationId_4 == null) {
      error = error.appendNullableError("installationId")
    }
    if (_version_5 == null) {
      error = error.appendNullableError("version")
    }
    if (_device_6 == null) {
      error = error.appendNullableError("device")
    }
    if (error != null) {
      throw JsonDataException(error.append(" (at path ").append(reader.path).append(')').toString())
    }
    // -524164 is -1 with bits 0, 1 and 7 through 18 cleared (3 + 0x7FF80 = 524163); bits 2 to 6
    // are never cleared. Equality means countryCode and lang were non-null and every optional key
    // appeared, so the casts to String hold and the plain constructor is used.
    val result = if (mask == -524164) {
      RegisterWithLangParam(
          countryCode = _countryCode_0 as String,
          language = _lang_1 as String,
          pin = _pin_2 as String,
          udid = _udid_3 as String,
          installationId = _installationId_4 as String,
          version = _version_5 as String,
          device = _device_6 as String,
          marketingId = _marketingId_7,
          recaptchaToken = _reCaptcha_8,
          email = _email_9,
          accountType = _accountType_10,
          password = _password_11,
          firstName = _fname_12,
          lastName = _lname_13,
          osVersion = _versionOS_14,
          clientId = _clientId_15,
          notificationTokenInfo =
              _notificationTokenInfo_16,
          timezone =
              _timezone_17,
          systemProperties =
              _systemProperties_18
      )
    } else {
      // Reached whenever any bit stays set. For example, JSON without "timezone" leaves 0x20000
      // set, so mask = -524164 + 131072 = -393092, and that parameter takes its default. The
      // parameter list is the nineteen fields, then the Int mask, then the
      // DefaultConstructorMarker.
      val defaultConstructor = this.defaultConstructor
          ?: RegisterWithLangParam::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              JSONObject::class.java, JSONObject::class.java, JSONObject::class.java,
              Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
          ).also { this.defaultConstructor = it }
      // Locals are passed as they are, including nulls for parameters whose bit is set; the
      // trailing null fills the marker slot.
      defaultConstructor.newInstance(
          _countryCode_0,
          _lang_1,
          _pin_2,
          _udid_3,
          _installationId_4,
          _version_5,
          _device_6,
          _marketingId_7,
          _reCaptcha_8,
          _email_9,
          _accountType_10,
          _password_11,
          _fname_12,
          _lname_13,
          _versionOS_14,
          _clientId_15,
          _notificationTokenInfo_16,
          _timezone_17,
          _systemProperties_18,
          mask,
          null
      )
    }
    return result
  }

  override fun toJson(writer: JsonWriter, param: RegisterWithLangParam?) {
    if (param == null) {
      writer.nullValue()
      return
    }

    // Every key is written, including the nullable ones; with Moshi's writer, whether a null value
    // and its name appear depends on the writer's serializeNulls setting. Key names match the
    // options list, so fromJson can read the output back.
    writer.beginObject()
    writer.name("countryCode")
    writer.value(param.countryCode)
    writer.name("lang")
    writer.value(param.language)
    writer.name("pin")
    writer.value(param.pin)
    writer.name("udid")
    writer.value(param.udid)
    writer.name("installationId")
    writer.value(param.installationId)
    writer.name("version")
    writer.value(param.version)
    writer.name("device")
    writer.value(param.device)
    writer.name("marketingId")
    writer.value(param.marketingId)
    writer.name("reCaptcha")
    writer.value(param.recaptchaToken)
    writer.name("email")
    writer.value(param.email)
    writer.name("accountType")
    writer.value(param.accountType)
    writer.name("password")
    writer.value(param.password)
    writer.name("fname")
    writer.value(param.firstName)
    writer.name("lname")
    writer.value(param.lastName)
    writer.name("versionOS")
    writer.value(param.osVersion)
    writer.name("clientId")
    writer.value(param.clientId)
    writer.name("notificationTokenInfo")
    // JSONObject values are written by the same delegates that are used for reading.
    notificationTokenInfoAdapter.toJson(writer, param.notificationTokenInfo)
    writer.name("timezone")
    timezoneAdapter.toJson(writer, param.timezone)
    writer.name("systemProperties")
    systemPropertiesAdapter.toJson(writer, param.systemProperties)
    writer.endObject()
  }
}
