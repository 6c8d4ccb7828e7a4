/*
 * Converts the registration response between JSON and RegisterWithLangResponseData for the keys
 * accountId, userId, gid, token and warning, with "gid" mapped to groupId. Reading requires
 * accountId and a numeric gid and records in a mask whether token and warning appeared. It uses
 * the plain constructor only when both appeared; otherwise a cached reflective constructor applies
 * defaults for the missing ones.
 */
package com.galvidex.pingerrestrequest.register.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

// Kotshi
internal class KotshiRegisterWithLangResponseDataJsonAdapter
    : NamedJsonAdapter<RegisterWithLangResponseData>("KotshiJsonAdapter(RegisterWithLangResponseData)") {

  // Filled on the first read that needs defaults and reused after that; @Volatile makes it visible
  // across threads.
  @Volatile
  private var defaultConstructor: Constructor<RegisterWithLangResponseData>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("accountId", "userId", "gid", "token", "warning")

  override fun fromJson(reader: JsonReader): RegisterWithLangResponseData? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // A cleared bit marks a parameter read from JSON; set bits take the constructor's default.
    var mask = -1
    var _accountId_0: String? = null
    var _userId_1: String? = null
    var _gid_2: Int = 0
    var bit_2: Boolean = false
    @Suppress("LocalVariableName")
    var _token_3: String? = null
    @Suppress("LocalVariableName")
    var _warning_4: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // accountId and userId have no mask bit; a null is skipped, which leaves the local null.
        0 -> if (reader.peek() ==
            JsonReader.Token.NULL) { reader.skipValue() } else { _accountId_0 = reader.nextString() }
        1 -> if (reader.peek() ==
            JsonReader.Token.NULL) { reader.skipValue() } else { _userId_1 = reader.nextString() }
        // gid is a primitive Int, so bit_2, not a null check, records whether a number was read; a
        // JSON null leaves it false. nextInt fails with JsonDataException when the value cannot be
        // read as an int.
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) { reader.skipValue()
        } else  {
          _gid_2 = reader.nextInt()
          bit_2 = true}
        }
        // token and warning clear their bit even when the value is null, so an explicit null
        // overrides any default.
        3 -> {
          if (reader.peek() ==
              JsonReader.Token.NULL) { reader.skipValue() } else { _token_3 = reader.nextString() }
          mask = mask and 0x8.inv()
        }
        4 -> {
          if (reader.peek() ==
              JsonReader.Token.NULL) { reader.skipValue() } else { _warning_4 = reader.nextString() }
          mask = mask and 0x10.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var error: StringBuilder? = null
    if (_accountId_0 == null) {
      error = error.appendNullableError("accountId")
    }
    // The error names both the property groupId and its JSON key gid.
    if (!bit_2) {
      error = error.appendNullableError("groupId", "gid")
    }
    if (error != null) {
      throw JsonDataException(error.append(" (at path ").append(reader.path).append(')').toString())
    }
    // -25 is -1 with only 0x8 and 0x10 cleared. For example, JSON without "warning" gives mask -9,
    // so the reflective constructor runs and warning takes its default.
    val result = if (mask == -25) {
      RegisterWithLangResponseData(
          accountId = _accountId_0 as String,
          userId = _userId_1,
          groupId = _gid_2,
          token = _token_3,
          warning = _warning_4
      )
    } else {
      val defaultConstructor = this.defaultConstructor
          ?: RegisterWithLangResponseData::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              DefaultConstructorMarker::class.java
          ).also { this.defaultConstructor = it }
      defaultConstructor.newInstance(
          _accountId_0,
          _userId_1,
          _gid_2,
          _token_3,
          _warning_4,
          mask,
          null
      )
    }
    return result
  }

  // Writes all five keys in a fixed order; groupId is written as the number under "gid", and null
  // strings follow the writer's serializeNulls setting.
  override fun toJson(writer: JsonWriter, data: RegisterWithLangResponseData?) {
    if (data == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("accountId")
    writer.value(data.accountId)
    writer.name("userId")
    writer.value(data.userId)
    writer.name("gid")
    writer.value(data.groupId)
    writer.name("token")
    writer.value(data.token)
    writer.name("warning")
    writer.value(data.warning)
    writer.endObject()
  }
}
