/*
 * Reads and writes PermissionInfoModel as a JSON object with "permissions" and "settings" members,
 * handing each member to a Moshi adapter for PermissionObject. fromJson records in a bit mask
 * which members arrived as non-null values. When both did, it calls the normal constructor.
 * Otherwise it calls the Kotlin default-argument constructor, which it finds by reflection and
 * caches, so the members that are missing or null take their declared defaults. toJson always
 * writes both names and passes the values to the nested adapters.
 */
package com.galvidex.pingerrestrequest.permissions.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

/**
 * fromJson's when branches depend on this index order: 0 is "permissions" and 1 is "settings". Any
 * other name returns -1.
 */
private val moshiKotshiPermissionInfoModelOptions: JsonReader.Options =
		JsonReader.Options.of("permissions", "settings")

public class KotshiPermissionInfoModelJsonAdapter(moshi: Moshi) :
		NamedJsonAdapter<PermissionInfoModel>("KotshiJsonAdapter(PermissionInfoModel)") {
  @Volatile
  private var defaultConstructor: Constructor<PermissionInfoModel>? = null

  private val permissionsAdapter: JsonAdapter<PermissionObject> =
      moshi.adapter(PermissionObject::class.java, emptySet(), "permissions")
  private val settingsAdapter: JsonAdapter<PermissionObject> =
      moshi.adapter(PermissionObject::class.java, emptySet(), "settings")

  override fun fromJson(reader: JsonReader): PermissionInfoModel? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<PermissionInfoModel>()
        }
        // Starts with every bit set. Bit 0 stands for permissions and bit 1 for settings, and a
        // bit is cleared when its value is read as non-null. Any bit still set tells the
        // default-argument constructor to use that parameter's default.
        var mask0 = -1
        var permissions: PermissionObject? = null
        var settings: PermissionObject? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(moshiKotshiPermissionInfoModelOptions)) {
                0 -> {
                    permissions = permissionsAdapter.fromJson(reader)
                    if (permissions != null) {
                        mask0 = mask0 and (0x1.inv())
                    }
                }
                1 -> {
                    settings = settingsAdapter.fromJson(reader)
                    if (settings != null) {
                        mask0 = mask0 and (0x2.inv())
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
        // -1 with ~1 and ~2 applied gives -4, which means both members were read as non-null.
        if (mask0 == -4) {
            return PermissionInfoModel(
                permissions =
                        permissions as PermissionObject,
                settings =
                        settings as PermissionObject)
        }

        // The constructor is looked up once and stored in the @Volatile field. Two threads may
        // both look it up, but they store equal constructors. For example, input with only
        // "permissions" leaves the mask at -2, so bit 1 makes settings take its default.
        val localConstructor: Constructor<PermissionInfoModel> = this.defaultConstructor ?:
                PermissionInfoModel::class.java.getDeclaredConstructor(PermissionObject::class.java,
                PermissionObject::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).apply {
                this@KotshiPermissionInfoModelJsonAdapter.defaultConstructor = this
            }
    // The trailing null fills the DefaultConstructorMarker parameter, which the Kotlin
    // default-argument constructor requires.
    return localConstructor.newInstance(
        permissions,
        settings,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, model: PermissionInfoModel?) {
        if (model == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("permissions")
        permissionsAdapter.toJson(writer, model.permissions)
        writer.name("settings")
        settingsAdapter.toJson(writer, model.settings)
        writer.endObject()
  }

}
