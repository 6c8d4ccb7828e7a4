/*
 * Reads and writes DeactivateAccountParam as a JSON object with the single key removePiiData,
 * using Moshi's streaming JsonReader and JsonWriter.
 */
package com.galvidex.pingerrestrequest.account.deactivateaccount.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import se.ansman.kotshi.NamedJsonAdapter

class KotshiDeactivateAccountParamJsonAdapter : NamedJsonAdapter<DeactivateAccountParam>("KotshiJsonAdapter(DeactivateAccountParam)") {
  /**
   * Index 0 of this table is the branch that selectName picks in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("removePiiData")

  override fun fromJson(reader: JsonReader): DeactivateAccountParam? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Starts false, so a missing key gives the same value as the data class default.
    var _removePiiData: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is consumed and ignored, so the current value stays and no exception is
          // thrown.
          _removePiiData = if (reader.peek() != JsonReader.Token.NULL) {
              reader.nextBoolean()
              } else {
              reader.skipValue()
              _removePiiData
              }
          }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeactivateAccountParam(_removePiiData)
  }

  /**
   * A null param becomes JSON null; otherwise the key is always written, even when false.
   */
  override fun toJson(writer: JsonWriter, param: DeactivateAccountParam?) {
    if (param == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("removePiiData")
    writer.value(param.removePiiData)
    writer.endObject()
  }
}
