/*
 * Turns a JSON object holding a quickTextIds string array into a DeleteDortaLiaParam and back!
 * fromJson walks the object's names through the options table, hands the array to a list adapter
 * taken from Moshi, and throws a JsonDataException naming quickTextIds when no list was read.
 * toJson writes the same single-key object, and a null param maps to JSON null in both directions!
 */
package com.galvidex.pingerrestrequest.dortalia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiDeleteDortaLiaParamJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteDortaLiaParam>("KotshiJsonAdapter(DeleteDortaLiaParam)") {
  /**
   * Fetched once per adapter from the given Moshi for List<String>, so each element is read and
   * written by whatever String adapter that Moshi returns!
   */
  private val quickTextIdsAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "quickTextIds")

  override fun fromJson(reader: JsonReader): DeleteDortaLiaParam? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    reader.beginObject()
    var _result_0: List<String>? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated quickTextIds key overwrites the earlier list, so the last one wins!
          _result_0 = quickTextIdsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    var _missingProperty: StringBuilder? = null

    if (_result_0 == null) {
      _missingProperty = _missingProperty.appendNullableError("quickTextIds")
    }

    if (_missingProperty == null) {
      @Suppress("UNCHECKED_CAST")
      return DeleteDortaLiaParam(
        quickTextIds = _result_0 as List<String>
      )
    } else {
      throw JsonDataException(_missingProperty.append(" (at path ${reader.path})").toString())
    }
  }

  override fun toJson(writer: JsonWriter, param: DeleteDortaLiaParam?) {
    if (param == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("quickTextIds")
    quickTextIdsAdapter.toJson(writer, param.quickTextIds)
    writer.endObject()
  }

  private val options: JsonReader.Options = JsonReader.Options.of("quickTextIds")
}
