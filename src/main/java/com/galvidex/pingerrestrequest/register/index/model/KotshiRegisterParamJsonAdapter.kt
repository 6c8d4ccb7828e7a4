/*
 * Converts RegisterParam to and from a JSON object with Moshi, handing the nested user, app and
 * device values to adapters taken from the Moshi instance. fromJson reads keys in any order into
 * locals and rejects the object if user, app or device is absent or null. It then builds the
 * result through the primary constructor, or through a reflectively found default-arguments
 * constructor that is cached in a volatile field when a defaulted field was not supplied. toJson
 * writes all five keys in a fixed order.
 */
package com.galvidex.pingerrestrequest.register.index.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiRegisterParamJsonAdapter(moshi: Moshi) : NamedJsonAdapter<RegisterParam>("KotshiJsonAdapter(RegisterParam)") {
  /**
   * Filled by the first fromJson call that needs defaults and reused afterwards; volatile so other
   * threads see the stored constructor.
   */
  @Volatile
  private var defaultConstructor: Constructor<RegisterParam>? = null

  private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "user")

  private val appAdapter: JsonAdapter<App> = moshi.adapter(App::class.java, emptySet(), "app")

  private val deviceAdapter: JsonAdapter<Device> = moshi.adapter(Device::class.java, emptySet(),
      "device")

  /**
   * Index order here is what the when branches in fromJson match on, so 0 is countryCode and 4 is
   * reCaptcha.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("countryCode", "user", "app",
      "device", "reCaptcha")

  override fun fromJson(reader: JsonReader): RegisterParam? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<RegisterParam>()
    }
    reader.beginObject()
    // A bit stays set while its parameter should take its default value.
    var mask = -1
    var countryCode: String? = null
    var user: User? = null
    var app: App? = null
    var device: Device? = null
    var recaptcha: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null leaves bit 0x1 set, so countryCode falls back to its declared default
        // instead of becoming null.
        0 -> if (reader.peek() == JsonReader.Token.NULL) {
          reader.skipValue()
        } else {
          countryCode = reader.nextString()
          mask = mask and 0x1.inv()
        }

        1 -> user = userAdapter.fromJson(reader)

        2 -> app = appAdapter.fromJson(reader)

        3 -> device = deviceAdapter.fromJson(reader)

        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            recaptcha = reader.nextString()
          }
          // Cleared even for a JSON null, because recaptcha is nullable and an explicit null
          // replaces the default.
          mask = mask and 0x10.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every missing required field is appended here first, so one exception names them all,
    // followed by the reader path.
    var result: StringBuilder? = null
    var param_user = user
    if (param_user == null) {
      result = result.appendNullableError("user")
    }
    var param_app = app
    if (param_app == null) {
      result = result.appendNullableError("app")
    }
    var param_device = device
    if (param_device == null) {
      result = result.appendNullableError("device")
    }
    if (result != null) {
      throw JsonDataException(result.append(" (at path ").append(reader.getPath()).append(')').toString())
    }
    // -18 is -1 with bits 0x1 and 0x10 cleared (-1 - 1 - 16), meaning both countryCode and
    // reCaptcha were present, so no default is needed.
    if (mask == -18) {
      return RegisterParam(
          countryCode = countryCode as String,
          user = param_user!!,
          app = param_app!!,
          device = param_device!!,
          recaptcha = recaptcha
      )
    }
    // Parameters left out of the JSON go through the synthetic default-arguments constructor.
    val constructor = defaultConstructor ?: RegisterParam::class.java.getDeclaredConstructor(
        String::class.java, User::class.java, App::class.java, Device::class.java, String::class.java,
        Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
    ).also { defaultConstructor = it }
    // The mask tells the synthetic constructor which arguments to replace by defaults; for
    // example, a body with countryCode but no reCaptcha gives mask -2, so recaptcha takes its
    // default of null.
    return constructor.newInstance(countryCode, param_user, param_app, param_device, recaptcha, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: RegisterParam?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("countryCode")
    writer.value(value.countryCode)
    writer.name("user")
    userAdapter.toJson(writer, value.user)
    writer.name("app")
    appAdapter.toJson(writer, value.app)
    writer.name("device")
    deviceAdapter.toJson(writer, value.device)
    writer.name("reCaptcha")
    writer.value(value.recaptcha)
    writer.endObject()
  }
}
