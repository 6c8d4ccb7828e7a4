/*
 * Converts SmsInfoResult to and from JSON. The single "smsInfo" array is parsed and written by a
 * list adapter obtained from Moshi, which handles each element with whatever adapter Moshi
 * resolves for SmsInfo. Because the list has no default, fromJson rejects input that lacks it.
 */
package com.galvidex.pingerrestrequest.phone.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [SmsInfoResult].
 */
internal class KotshiSmsInfoResultJsonAdapter(
    moshi: Moshi
): NamedJsonAdapter<SmsInfoResult>("KotshiJsonAdapter(SmsInfoResult)") {
  /**
   * The adapter is built once in the constructor from the Moshi instance passed in, then reused
   * for every read and write.
   */
  private val smsInfoListAdapter: JsonAdapter<List<SmsInfo>> = moshi.adapter(Types.newParameterizedType(List::class.java, SmsInfo::class.java))
  private val options: JsonReader.Options = JsonReader.Options.of("smsInfo")

  override fun fromJson(reader: JsonReader): SmsInfoResult? {
    if(reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<SmsInfoResult>()
    }
    reader.beginObject()

    var smsInfoList: List<SmsInfo>? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // This replaces any value from an earlier duplicate "smsInfo" key. If the adapter
          // returns null for a JSON null, the check below rejects it.
          smsInfoList = smsInfoListAdapter.fromJson(reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing or null "smsInfo", for example {}, throws JsonDataException naming the property
    // and the reader's current path.
    var missingProperties: StringBuilder? = null
    if (smsInfoList == null) {
      missingProperties = missingProperties.appendNullableError("smsInfo")
    }
    if (missingProperties != null) {
      throw JsonDataException("$missingProperties (at path ${reader.path})")
    } else {
      // The !! cannot throw, because the null case has already thrown above.
      return SmsInfoResult(smsInfoList!!)
    }
  }

  override fun toJson(writer: JsonWriter, value: SmsInfoResult?) {
    if(value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("smsInfo")
    smsInfoListAdapter.toJson(writer, value.smsInfo)
    writer.endObject()
  }
}
