/*
 * Converts between JSON objects holding one required editorConfig entry and GetEditorConfigResult,
 * passing the map itself to a Moshi adapter for Map<String, Any> that is fetched once when this
 * adapter is built. Reading collects the field and skips unknown names. It then throws a
 * JsonDataException naming the reader path if the entry was absent or null. Writing emits the
 * single entry back.
 */
package com.galvidex.pingerrestrequest.appointments.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException

import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

class KotshiGetEditorConfigResultJsonAdapter(moshi: Moshi): NamedJsonAdapter<GetEditorConfigResult>("KotshiJsonAdapter(GetEditorConfigResult)") {
  /**
   * selectName returns index 0 for the editorConfig key and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("editorConfig")
  
  private val editorConfigAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet<Annotation>(), "editorConfig")
  
  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): GetEditorConfigResult? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GetEditorConfigResult>()
    }
    reader.beginObject()
    var editorConfig: Map<String, Any>? = null
    var missingProperties: StringBuilder? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so a later null after a good map still
        // fails the check below.
        0 -> editorConfig = editorConfigAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key and an explicit JSON null both leave the variable null and are reported the
    // same way.
    if (editorConfig == null) {
      missingProperties = missingProperties.appendNullableError("editorConfig")
    }
    if (missingProperties != null) {
      throw JsonDataException(missingProperties.append(" (at path ").append(reader.path).append(")").toString())
    }
    return GetEditorConfigResult(
        editorConfig = editorConfig!!
    )
  }
  
  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value: GetEditorConfigResult?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("editorConfig")
    editorConfigAdapter.toJson(writer, value.editorConfig)
    writer.endObject()
  }
}
