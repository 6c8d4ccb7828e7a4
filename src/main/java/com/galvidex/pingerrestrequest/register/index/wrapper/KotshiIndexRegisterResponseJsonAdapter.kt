/*
 * Converts the JSON object {"data": ...} to and from IndexRegisterResponse, and passes the nested
 * value to Moshi's adapter for IndexRegisterResponseData. Other keys are skipped on read, and a
 * missing or null "data" makes reading fail.
 */
package com.galvidex.pingerrestrequest.register.index.wrapper

import com.galvidex.pingerrestrequest.register.index.model.IndexRegisterResponseData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

// Kotshi
internal class KotshiIndexRegisterResponseJsonAdapter(moshi: Moshi)
    : NamedJsonAdapter<IndexRegisterResponse>("KotshiJsonAdapter(IndexRegisterResponse)") {

  /**
   * Looked up once for each adapter instance; moshi.adapter throws if no adapter for
   * IndexRegisterResponseData can be found, so this adapter cannot be built without one.
   */
  private val dataAdapter: JsonAdapter<IndexRegisterResponseData> = moshi.adapter(IndexRegisterResponseData::class.java, emptySet<Annotation>(), "data")

  private val options: JsonReader.Options = JsonReader.Options.of("data")

  override fun fromJson(reader: JsonReader): IndexRegisterResponse? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    @Suppress("LocalVariableName")
    var _data: IndexRegisterResponseData? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> _data = dataAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var error: StringBuilder? = null
    // A null here covers both an absent key and a value that the delegate returned as null; the
    // error names "data" and ends with the reader's path.
    if (_data == null) {
      error = error.appendNullableError("data")
    }
    if (error != null) {
      throw JsonDataException(error.append(" (at path ").append(reader.path).append(')').toString())
    }
    val result = IndexRegisterResponse(data = _data as IndexRegisterResponseData)

    return result
  }

  /**
   * Always writes "data", because the property is non-null.
   */
  override fun toJson(writer: JsonWriter, response: IndexRegisterResponse?) {
    if (response == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, response.data)
    writer.endObject()
  }
}
