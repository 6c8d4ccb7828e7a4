/*
 * Converts PermissionObject to and from a JSON object with "enabled" and "disabled" members, both
 * lists of strings, using one Moshi list adapter per member. fromJson clears one bit of a mask for
 * each list it reads as non-null. With both lists present it builds the object directly. Otherwise
 * it passes the mask to the Kotlin default-argument constructor, which it obtains by reflection
 * once and keeps in a volatile field. toJson writes both names in a fixed order.
 */
package com.galvidex.pingerrestrequest.permissions.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Index 0 is "enabled" and index 1 is "disabled". The branches in fromJson are keyed to these
 * positions.
 */
private val moshiKotshiPermissionObjectOptions: JsonReader.Options =
		JsonReader.Options.of("enabled", "disabled")

public class KotshiPermissionObjectJsonAdapter(moshi: Moshi) :
		NamedJsonAdapter<PermissionObject>("KotshiJsonAdapter(PermissionObject)") {
  @Volatile
  private var defaultConstructor: Constructor<PermissionObject>? = null

  private val enabledAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "enabled")
  private val disabledAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "disabled")

  override fun fromJson(reader: JsonReader): PermissionObject? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<PermissionObject>()
        }
        // All bits start set. Bit 0 tracks enabled and bit 1 tracks disabled. A member that is
        // absent, or whose adapter returns null, keeps its bit set, so its constructor default is
        // used.
        var mask0 = -1
        var enabled: List<String>? = null
        var disabled: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(moshiKotshiPermissionObjectOptions)) {
                0 -> {
                    enabled = enabledAdapter.fromJson(reader)
                    if (enabled != null) {
                        mask0 = mask0 and (0x1.inv())
                    }
                }
                1 -> {
                    disabled = disabledAdapter.fromJson(reader)
                    if (disabled != null) {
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
        // The value -4 is -1 with bits 0 and 1 cleared, meaning both lists were seen as non-null.
        if (mask0 == -4) {
            return PermissionObject(
                enabled =
                        enabled as List<String>,
                disabled =
                        disabled as List<String>)
        }

        // The constructor's parameters are the two lists, the int mask and the marker. For
        // example, input {"disabled":[]} produces mask -3, because bit 0 is still set, so enabled
        // falls back to its default.
        val localConstructor: Constructor<PermissionObject> = this.defaultConstructor ?:
                PermissionObject::class.java.getDeclaredConstructor(List::class.java,
                List::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).apply {
                this@KotshiPermissionObjectJsonAdapter.defaultConstructor = this
            }
    // The final null argument occupies the DefaultConstructorMarker slot.
    return localConstructor.newInstance(
        enabled,
        disabled,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: PermissionObject?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("enabled")
        enabledAdapter.toJson(writer, value.enabled)
        writer.name("disabled")
        disabledAdapter.toJson(writer, value.disabled)
        writer.endObject()
  }

}
