/*
 * Converts NylasAppointmentType to and from JSON, and hands the nested config to the
 * NylasAppointmentConfig adapter obtained from Moshi. fromJson reads the seven keys and tracks in
 * mask0 which defaultable properties were present. It throws JsonDataException when name or config
 * is absent or null. Otherwise it builds the object directly or through the cached reflective
 * default-arguments constructor. toJson writes the same keys, so clientId and organizationId
 * travel as "app_client_id" and "app_organization_id".
 */
package com.galvidex.pingerrestrequest.appointments.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

public class KotshiNylasAppointmentTypeJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<NylasAppointmentType>("KotshiJsonAdapter(NylasAppointmentType)") {
  /**
   * Cached after the first reflective lookup; volatile makes the stored reference visible across
   * threads.
   */
  @Volatile
  private var defaultConstructor: Constructor<NylasAppointmentType>? = null

  private val configAdapter: JsonAdapter<NylasAppointmentConfig> =
      moshi.adapter(NylasAppointmentConfig::class.java, emptySet(), "config")

  public override fun fromJson(reader: JsonReader): NylasAppointmentType? = if (reader.peek() ==
      JsonReader.Token.NULL) reader.nextNull() else {
    reader.beginObject()
    // Bit layout: id 0x1, name 0x2, slug 0x4, clientId 0x8, organizationId 0x10, config 0x20,
    // embedUrl 0x40; a bit that stays set means that parameter takes its default.
    var mask0: Int = -1
    var id: String? = null
    var name: String? = null
    var slug: String? = null
    var clientId: String? = null
    var organizationId: Int? = null
    var config: NylasAppointmentConfig? = null
    var embedUrl: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else id =
              reader.nextString()
          // The bit is cleared even for a JSON null, so an explicit null overrides id's default;
          // slug, clientId, organizationId and embedUrl follow the same rule.
          mask0 = mask0 and (0x00000001.inv())
        }
        // The bit for name is never cleared, and a null or absent name fails the check after the
        // loop.
        1 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else name =
            reader.nextString()
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else slug =
              reader.nextString()
          mask0 = mask0 and (0x00000004.inv())
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else clientId =
              reader.nextString()
          mask0 = mask0 and (0x00000008.inv())
        }
        4 -> {
          // Moshi's nextInt throws when the number has a fraction or does not fit in an Int.
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else organizationId =
              reader.nextInt()
          mask0 = mask0 and (0x00000010.inv())
        }
        // A null or absent config is reported as missing below.
        5 -> config = configAdapter.fromJson(reader)
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else embedUrl =
              reader.nextString()
          mask0 = mask0 and (0x00000040.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var missingProperty: StringBuilder? = null
    if (name == null) {
      missingProperty = missingProperty.appendNullableError("name")
    }
    if (config == null) {
      missingProperty = missingProperty.appendNullableError("config")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    // -94 is -1 minus 0x1, 0x4, 0x8, 0x10 and 0x40 (93), so all five defaultable keys were
    // present; a missing slug, for example, gives -90 and the reflective branch.
    if (mask0 == -94) {
      NylasAppointmentType(
        id = id,
        name = name as String,
        slug = slug,
        clientId = clientId,
        organizationId = organizationId,
        config = config as NylasAppointmentConfig,
        embedUrl = embedUrl
      )
    } else {
      // organizationId is looked up as the boxed Integer type because the nullable Int parameter
      // is boxed; the last two parameters are the mask and the marker.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<NylasAppointmentType> = this.defaultConstructor ?:
          NylasAppointmentType::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
            NylasAppointmentConfig::class.java, String::class.java, Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      localConstructor.newInstance(
        id,
        name,
        slug,
        clientId,
        organizationId,
        config,
        embedUrl,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: NylasAppointmentType?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("id")
      writer.value(value.id)
      writer.name("name")
      writer.value(value.name)
      writer.name("slug")
      writer.value(value.slug)
      writer.name("app_client_id")
      writer.value(value.clientId)
      writer.name("app_organization_id")
      // A null organizationId is written through the nullable Number overload as a JSON null.
      writer.value(value.organizationId)
      writer.name("config")
      configAdapter.toJson(writer, value.config)
      writer.name("embed_url")
      writer.value(value.embedUrl)
      writer.endObject()
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug",
      "app_client_id", "app_organization_id", "config", "embed_url")
}
