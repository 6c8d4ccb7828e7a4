/*
 * Reads and writes IndexRegisterResponseData as JSON. The JSON key gid fills the groupId property.
 * fromJson gathers values by key and skips unknown keys and explicit nulls. It then requires
 * accountId, token, pin and groupId, and reports every missing one together in a
 * JsonDataException. userId alone may be absent or null. toJson writes all five keys, with gid
 * last.
 */
package com.galvidex.pingerrestrequest.register.index.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@kotlin.Suppress("ClassName")
class KotshiIndexRegisterResponseDataJsonAdapter : NamedJsonAdapter<IndexRegisterResponseData>("KotshiJsonAdapter(IndexRegisterResponseData)") {
  /**
   * The fifth entry is the JSON key gid, not the property name groupId. Branch 4 in fromJson
   * depends on this position.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "accountId",
    "userId",
    "token",
    "pin",
    "gid")

  override fun fromJson(reader: JsonReader): IndexRegisterResponseData? {
    // A JSON null where an object is expected gives a null result instead of an error.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<IndexRegisterResponseData>()

    var accountId: String? = null
    var userId: String? = null
    var token: String? = null
    var pin: String? = null
    var groupId: String? = null
    reader.beginObject()
    loop@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { accountId = reader.nextString() }
        // userId is nullable, so a skipped null here or a missing key just passes null on to the
        // result.
        1 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { userId = reader.nextString() }
        2 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { token = reader.nextString() }
        3 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { pin = reader.nextString() }
        4 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { groupId = reader.nextString() }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // userId is left out of these checks on purpose, because the property allows null.
    var exception: StringBuilder? = null
    if (accountId == null) {
      exception = exception.appendNullableError("accountId")
    }
    if (token == null) {
      exception = exception.appendNullableError("token")
    }
    if (pin == null) {
      exception = exception.appendNullableError("pin")
    }
    if (groupId == null) {
      // The property name and the JSON key are both passed, so the error can name gid as it
      // appears in the input.
      exception = exception.appendNullableError("groupId", "gid")
    }
    // Example: {"accountId":"a","token":"t"} fails with one message naming pin and groupId (gid),
    // followed by the reader path.
    if (exception != null) throw JsonDataException(exception.append(" (at path ").append(reader.path).append(')').toString())

    return IndexRegisterResponseData(accountId = accountId!!,
        userId = userId,
        token = token!!,
        pin = pin!!,
        groupId = groupId!!)
  }

  override fun toJson(writer: JsonWriter, data: IndexRegisterResponseData?) {
    if (data == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("accountId").value(data.accountId)
    // userId may be null here, and in that case the writer applies its own handling of null
    // values.
    writer.name("userId").value(data.userId)
    writer.name("token").value(data.token)
    writer.name("pin").value(data.pin)
    writer.name("gid").value(data.groupId)
    writer.endObject()
  }
}
