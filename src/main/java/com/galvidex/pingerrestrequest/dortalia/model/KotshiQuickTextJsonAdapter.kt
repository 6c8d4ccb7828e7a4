/*
 * Converts one QuickText to and from a JSON object with id, text, order, title, version and media
 * keys! fromJson reads strings and ints directly from the reader, with no nested adapters. It
 * keeps a flag only for id, order and version, which must appear with non-null values. text, title
 * and media may be absent or null and then stay null, while a missing order or version ends in a
 * JsonDataException rather than defaulting to 0!
 */
package com.galvidex.pingerrestrequest.dortalia.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

internal class KotshiQuickTextJsonAdapter : NamedJsonAdapter<QuickText>("KotshiJsonAdapter(QuickText)") {
  override fun fromJson(reader: JsonReader): QuickText? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    reader.beginObject()
    var _flag_0: Boolean = false
    var _result_0: String? = null
    var _result_1: String? = null
    var _flag_2: Boolean = false
    // The 0 start value never reaches the constructor, because a missing or null order leaves
    // _flag_2 false and fails below!
    var _result_2: Int = 0
    var _result_3: String? = null
    var _flag_4: Boolean = false
    var _result_4: Int = 0
    var _result_5: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _result_0 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            _result_0
          } else {
            _flag_0 = true
            reader.nextString()
          }
        }
        1 -> {
          // text has no flag, so an absent key and an explicit null both end as null in the
          // QuickText!
          _result_1 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            _result_1
          } else {
            reader.nextString()
          }
        }
        2 -> {
          _result_2 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            _result_2
          } else {
            _flag_2 = true
            // nextInt throws a JsonDataException for a number like 1.5 or one outside the Int
            // range!
            reader.nextInt()
          }
        }
        3 -> {
          _result_3 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            _result_3
          } else {
            reader.nextString()
          }
        }
        4 -> {
          _result_4 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            _result_4
          } else {
            _flag_4 = true
            reader.nextInt()
          }
        }
        5 -> {
          _result_5 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            _result_5
          } else {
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

    if (!_flag_0) {
      _missingProperty = _missingProperty.appendNullableError("id")
    }
    if (!_flag_2) {
      _missingProperty = _missingProperty.appendNullableError("order")
    }
    if (!_flag_4) {
      _missingProperty = _missingProperty.appendNullableError("version")
    }

    if (_missingProperty == null) {
      @Suppress("UNCHECKED_CAST")
      return QuickText(
        id = _result_0 as String,
        text = _result_1,
        order = _result_2,
        title = _result_3,
        version = _result_4,
        media = _result_5
      )
    } else {
      // With an empty object {} all three of id, order and version are named in this one
      // exception!
      throw JsonDataException(_missingProperty.append(" (at path ${reader.path})").toString())
    }
  }

  override fun toJson(writer: JsonWriter, text: QuickText?) {
    if (text == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("id").value(text.id)
    // A null text is passed to value, which writes JSON null or drops the key when the writer does
    // not serialize nulls!
    writer.name("text").value(text.text)
    writer.name("order").value(text.order)
    writer.name("title").value(text.title)
    writer.name("version").value(text.version)
    writer.name("media").value(text.media)
    writer.endObject()
  }

  private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "order", "title", "version", "media")
}
