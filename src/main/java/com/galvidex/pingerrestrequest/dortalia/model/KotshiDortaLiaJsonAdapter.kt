/*
 * Maps a JSON object holding one dortaLia array of quick texts to a DortaLia and back! Each array
 * element goes through a List<QuickText> adapter from Moshi, so rules for single items live
 * outside this class. The outer object only demands that the list came out non-null, and unknown
 * keys are skipped!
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

internal class KotshiDortaLiaJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DortaLia>("KotshiJsonAdapter(DortaLia)") {
  /**
   * Element conversion is done by whatever adapter the given Moshi returns for QuickText, so an
   * exception from one element leaves this fromJson call unfinished!
   */
  private val dortaLiaAdapter: JsonAdapter<List<QuickText>> = moshi.adapter<List<QuickText>>(Types.newParameterizedType(List::class.java, QuickText::class.java), emptySet(), "dortaLia")

  override fun fromJson(reader: JsonReader): DortaLia? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    reader.beginObject()
    var _result_0: List<QuickText>? = null

    while (reader.hasNext()) {
      // selectName returns the index of the matching name in options, or -1 for any other key, so
      // these branches must follow the order given to Options.of!
      when (reader.selectName(options)) {
        0 -> {
          _result_0 = dortaLiaAdapter.fromJson(reader)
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
      // An absent or null dortaLia array fails here, while an empty array is accepted!
      _missingProperty = _missingProperty.appendNullableError("dortaLia")
    }

    if (_missingProperty == null) {
      @Suppress("UNCHECKED_CAST")
      return DortaLia(
        dortaLia = _result_0 as List<QuickText>
      )
    } else {
      throw JsonDataException(_missingProperty.append(" (at path ${reader.path})").toString())
    }
  }

  override fun toJson(writer: JsonWriter, texts: DortaLia?) {
    if (texts == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("dortaLia")
    dortaLiaAdapter.toJson(writer, texts.dortaLia)
    writer.endObject()
  }

  private val options: JsonReader.Options = JsonReader.Options.of("dortaLia")
}
