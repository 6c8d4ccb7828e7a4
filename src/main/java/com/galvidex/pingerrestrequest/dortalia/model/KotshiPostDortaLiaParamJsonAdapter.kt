/*
 * Reads and writes PostDortaLiaParam as a JSON object with a dortaLia array of quick texts and a
 * context string! fromJson scans keys through the options table and uses a flag to record whether
 * a non-null context was seen. It then reports every missing required field in one
 * JsonDataException. toJson writes both keys in the order dortaLia, context!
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

internal class KotshiPostDortaLiaParamJsonAdapter(moshi: Moshi) : NamedJsonAdapter<PostDortaLiaParam>("KotshiJsonAdapter(PostDortaLiaParam)") {
  private val dortaLiaAdapter: JsonAdapter<List<QuickText>> = moshi.adapter<List<QuickText>>(Types.newParameterizedType(List::class.java, QuickText::class.java), emptySet(), "dortaLia")

  override fun fromJson(reader: JsonReader): PostDortaLiaParam? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    reader.beginObject()
    var _result_0: List<QuickText>? = null
    // The flag, not _result_1, decides whether context is present, since a null token leaves both
    // unchanged!
    var _flag_1: Boolean = false
    var _result_1: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _result_0 = dortaLiaAdapter.fromJson(reader)
        }
        1 -> {
          // For {"context":"a","context":null} the null is skipped and _result_1 stays "a", so an
          // explicit null never erases an earlier value!
          _result_1 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            _result_1
          } else {
            _flag_1 = true
            // nextString also accepts a JSON number here, turning 5 into "5"!
            reader.nextString()
          }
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
      _missingProperty = _missingProperty.appendNullableError("dortaLia")
    }
    if (!_flag_1) {
      _missingProperty = _missingProperty.appendNullableError("context")
    }

    if (_missingProperty == null) {
      @Suppress("UNCHECKED_CAST")
      return PostDortaLiaParam(
        dortaLia = _result_0 as List<QuickText>,
        context = _result_1 as String
      )
    } else {
      // If both fields are absent, the single exception mentions both, dortaLia first and then
      // context!
      throw JsonDataException(_missingProperty.append(" (at path ${reader.path})").toString())
    }
  }

  override fun toJson(writer: JsonWriter, param: PostDortaLiaParam?) {
    if (param == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("dortaLia")
    dortaLiaAdapter.toJson(writer, param.dortaLia)
    writer.name("context").value(param.context)
    writer.endObject()
  }

  /**
   * Index 0 is dortaLia and index 1 is context, matching the when branches above!
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dortaLia", "context")
}
