/*
 * Reads and writes VoicemailGreetingsResponse as a JSON object with one key, greetings, and hands
 * the list itself to a Moshi list adapter. fromJson walks the object's names, decodes the list,
 * and skips unknown keys. If the list was absent or null, it throws JsonDataException with the
 * reader path. toJson writes null for a null response, otherwise an object with only the greetings
 * list.
 */
package com.galvidex.pingerrestrequest.voicemailgreetings.wrapper

import com.galvidex.pingerrestrequest.voicemailgreetings.model.VoicemailGreeting
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiVoicemailGreetingsResponseJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<VoicemailGreetingsResponse>("KotshiJsonAdapter(VoicemailGreetingsResponse)") {
  private val greetingsAdapter: JsonAdapter<List<VoicemailGreeting?>> = moshi.adapter<List<VoicemailGreeting?>>(Types.newParameterizedType(List::class.java, VoicemailGreeting::class.java), emptySet(), "greetings")
  /**
   * selectName returns 0 for greetings and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("greetings")

  override fun fromJson(reader: JsonReader): VoicemailGreetingsResponse? {
    // A JSON null gives a null response rather than an error.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<VoicemailGreetingsResponse>()
    }
    var _error: StringBuilder? = null
    reader.beginObject()
    var greetings: List<VoicemailGreeting?>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          greetings = greetingsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Covers both a missing key and an explicit null value, since either one leaves greetings
    // null.
    if (greetings == null) {
      _error = _error.appendNullableError("greetings")
    }
    if (_error != null) {
      throw JsonDataException(_error.append(" (at path ").append(reader.path).append(')').toString())
    }
    // The !! cannot fail here, because the null case already threw above.
    return VoicemailGreetingsResponse(greetings = greetings!!)
  }

  override fun toJson(writer: JsonWriter, response: VoicemailGreetingsResponse?) {
    if (response == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("greetings")
    greetingsAdapter.toJson(writer, response.greetings)
    writer.endObject()
  }
}
