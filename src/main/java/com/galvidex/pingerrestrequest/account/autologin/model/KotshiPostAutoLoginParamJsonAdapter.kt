/*
 * Converts PostAutoLoginParam to and from a flat JSON object of nine string fields. Reading
 * collects each known key and treats a JSON null as absent. It fails with JsonDataException
 * listing every required field still unset, and only userId may be left out. Whether userId was
 * seen decides how the object is built: the plain constructor if it was, otherwise a cached
 * reflective call to Kotlin's default-arguments constructor so that userId's declared default
 * applies.
 */
package com.galvidex.pingerrestrequest.account.autologin.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

class KotshiPostAutoLoginParamJsonAdapter : NamedJsonAdapter<PostAutoLoginParam>("KotshiJsonAdapter(PostAutoLoginParam)") {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "userId", "accountId",
      "udid", "clientId", "installationId", "version", "versionOS", "device")

  @Volatile
  private var constructorRef: Constructor<PostAutoLoginParam>? = null

  override fun fromJson(reader: JsonReader): PostAutoLoginParam? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<PostAutoLoginParam>()
    // Bit mask in the layout Kotlin's default-arguments constructor expects, where a set bit at a
    // parameter's position means its default is used. Starting at -1 marks every position, and
    // only bit 1 (userId) is ever cleared.
    var _mask = -1
    var _missingProperties: StringBuilder? = null

      reader.beginObject()
      var token: String? = null
      var userId: String? = null
      var accountId: String? = null
      var udid: String? = null
      var clientId: String? = null
      var installationId: String? = null
      var version: String? = null
      var versionOS: String? = null
      var device: String? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
           0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else token =
               reader.nextString()
           // The bit is cleared whenever the key appears, even with a JSON null value, so
           // {"userId": null} builds the object with userId null instead of its default.
           1 -> { if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else userId =
               reader.nextString()
          _mask = _mask and 0xfffffffd.toInt() }
           2 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else accountId =
               reader.nextString()
           3 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else udid =
               reader.nextString()
           4 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else clientId =
               reader.nextString()
           5 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else installationId =
               reader.nextString()
           6 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else version =
               reader.nextString()
           7 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else versionOS =
               reader.nextString()
           8 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else device =
               reader.nextString()
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // userId is left out of these checks. Every other field that was absent or null in the JSON
      // is added to the error message.
      if (token == null) {
        _missingProperties = _missingProperties.appendNullableError("token")
      }
      if (accountId == null) {
        _missingProperties = _missingProperties.appendNullableError("accountId")
      }
      if (udid == null) {
        _missingProperties = _missingProperties.appendNullableError("udid")
      }
      if (clientId == null) {
        _missingProperties = _missingProperties.appendNullableError("clientId")
      }
      if (installationId == null) {
        _missingProperties = _missingProperties.appendNullableError("installationId")
      }
      if (version == null) {
        _missingProperties = _missingProperties.appendNullableError("version")
      }
      if (versionOS == null) {
        _missingProperties = _missingProperties.appendNullableError("versionOS")
      }
      if (device == null) {
        _missingProperties = _missingProperties.appendNullableError("device")
      }

      val _missingPropertiesCheck: StringBuilder? = _missingProperties
      if (_missingPropertiesCheck != null) {
        throw JsonDataException("${_missingPropertiesCheck} (at path ${reader.path})")
      }

      // Example: with userId present, -1 and 0xfffffffd gives 0xfffffffd, and the direct
      // constructor runs. Without userId the mask stays -1, and the reflective branch runs.
      val _result = if (_mask == 0xfffffffd.toInt()) {
        PostAutoLoginParam(
          token!!,
        userId,
        accountId!!,
        udid!!,
        clientId!!,
        installationId!!,
        version!!,
        versionOS!!,
        device!!
      )
    } else {
      // The default-arguments constructor is looked up once and cached
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The signature lists the nine String parameters, then the Int mask and the
        // DefaultConstructorMarker that Kotlin appends to this constructor. newInstance passes
        // null for the marker.
        localConstructor = PostAutoLoginParam::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        constructorRef = localConstructor
      }
      localConstructor.newInstance(
          token,
          userId,
          accountId,
          udid,
          clientId,
          installationId,
          version,
          versionOS,
          device,
          _mask,
          null
      )
    }

    return _result
  }

  override fun toJson(writer: JsonWriter, param: PostAutoLoginParam?) {
    if (param == null) { writer.nullValue(); return }
    // Each value call returns the writer, so the following name call chains onto it. Fields are
    // written in the same order as options.
    writer.beginObject()
      .name("token")
    writer.value(param.token)
    .name("userId")
    // userId may be null here. JsonWriter writes a null string as a null value, which drops the
    // userId key unless the writer serializes nulls.
    writer.value(param.userId)
    .name("accountId")
    writer.value(param.accountId)
    .name("udid")
    writer.value(param.udid)
    .name("clientId")
    writer.value(param.clientId)
    .name("installationId")
    writer.value(param.installationId)
    .name("version")
    writer.value(param.version)
    .name("versionOS")
    writer.value(param.versionOS)
    .name("device")
    writer.value(param.device)
    writer.endObject()
  }
}
