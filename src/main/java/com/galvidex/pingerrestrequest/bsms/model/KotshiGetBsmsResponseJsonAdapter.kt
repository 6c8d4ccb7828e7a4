/*
 * Converts between GetBsmsResponse and a JSON object with a required string "nextSince" and a
 * "messages" array of BSMBrandObject. fromJson reads both keys in any order and skips the rest. It
 * throws JsonDataException when nextSince is absent or null. Then it uses the normal constructor
 * if messages was read, or the reflective default-argument constructor if it was not, so the
 * class's default fills messages. toJson writes both keys.
 */
package com.galvidex.pingerrestrequest.bsms.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

class KotshiGetBsmsResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetBsmsResponse>(
  "KotshiJsonAdapter(GetBsmsResponse)") {
  /**
   * Moshi must be able to build the BSMBrandObject element adapter when this adapter is
   * constructed, since the lookup happens here.
   */
  private val listOfBSMBrandObjectAdapter: JsonAdapter<List<BSMBrandObject>> = moshi.adapter(Types.newParameterizedType(List::class.java, BSMBrandObject::class.java), emptySet(), "messages")

  private val options: JsonReader.Options = JsonReader.Options.of("nextSince", "messages")

  @Volatile
  private var constructorRef: Constructor<GetBsmsResponse>? = null

  override fun fromJson(reader: JsonReader): GetBsmsResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    reader.beginObject()
    var nextSince: String? = null
    var messages: List<BSMBrandObject>? = null
    // Only bit 0x2 (messages) is ever cleared. nextSince is enforced by the null check below, not
    // through the mask.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          }
          else {
            // nextSince has no mask bit; a JSON null here is skipped and later reported as a
            // missing field.
            nextSince = reader.nextString()
          }
        }
        1 -> {
          messages = listOfBSMBrandObjectAdapter.fromJson(reader)
          if (messages != null) {
            mask0 = mask0 and 0x2.inv()
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Runs only after the whole object is consumed, so nextSince may appear anywhere among the
    // keys.
    var errorBuilder: StringBuilder? = null
    if (nextSince == null) {
      errorBuilder = errorBuilder.appendNullableError("nextSince")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xfffffffd is -1 with just the messages bit cleared. Example: {"nextSince":"x"} leaves mask0
    // at -1, so the reflective constructor runs with messages as null and the mask as -1.
    return if (mask0 == 0xfffffffd.toInt()) {
      GetBsmsResponse(
          nextSince = nextSince!!,
          messages = messages!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var constructorToUse = constructorRef
      if (constructorToUse == null){
        // The signature is nextSince, messages, the Int mask and a DefaultConstructorMarker, which
        // is passed as null below.
        constructorToUse =  GetBsmsResponse::class.java.getDeclaredConstructor(String::class.java, List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        constructorRef = constructorToUse
      }
      constructorToUse.newInstance(nextSince, messages, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: GetBsmsResponse?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("nextSince").value(value.nextSince)
    writer.name("messages")
    // Delegates the array to the list adapter, which writes each brand through BSMBrandObject's
    // own adapter.
    listOfBSMBrandObjectAdapter.toJson(writer, value.messages)
    writer.endObject()
  }
}
