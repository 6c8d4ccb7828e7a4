/*
 * Reads and writes App as JSON through Moshi's JsonReader and JsonWriter. fromJson maps each known
 * key through the options table into a local variable and skips unknown keys and JSON nulls. Only
 * after the object is closed does it check that all four strings were found, and it reports every
 * missing one in a single JsonDataException. toJson writes the four fields in a fixed order.
 */
package com.galvidex.pingerrestrequest.register.index.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@kotlin.Suppress("ClassName")
class KotshiAppJsonAdapter : NamedJsonAdapter<App>("KotshiJsonAdapter(App)") {
  /**
   * selectName returns a key's index in this list, or -1 for an unknown key, so the order here
   * must match the numbered when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "version",
    "clientId",
    "installationId",
    "packageName")

  override fun fromJson(reader: JsonReader): App? {
    // A JSON null where an object is expected gives a null App, not an error.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<App>()

    var version: String? = null
    var clientId: String? = null
    var installationId: String? = null
    var packageName: String? = null
    reader.beginObject()
    loop@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null is skipped and leaves the variable null, so {"version": null} is
        // reported the same as a missing key.
        0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { version = reader.nextString() }
        1 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { clientId = reader.nextString() }
        2 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { installationId = reader.nextString() }
        3 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else { packageName = reader.nextString() }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing field is added to this one builder, so a single exception can name all of them.
    var exception: StringBuilder? = null
    if (version == null) {
      exception = exception.appendNullableError("version")
    }
    if (clientId == null) {
      exception = exception.appendNullableError("clientId")
    }
    if (installationId == null) {
      exception = exception.appendNullableError("installationId")
    }
    if (packageName == null) {
      exception = exception.appendNullableError("packageName")
    }
    // Example: {"version":"1","clientId":"c"} fails with a message naming installationId and
    // packageName, followed by the reader path.
    if (exception != null) throw JsonDataException(exception.append(" (at path ").append(reader.path).append(')').toString())

    return App(version = version!!,
        clientId = clientId!!,
        installationId = installationId!!,
        packageName = packageName!!)
  }

  override fun toJson(writer: JsonWriter, app: App?) {
    if (app == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("version").value(app.version)
    writer.name("clientId").value(app.clientId)
    writer.name("installationId").value(app.installationId)
    writer.name("packageName").value(app.packageName)
    writer.endObject()
  }
}
