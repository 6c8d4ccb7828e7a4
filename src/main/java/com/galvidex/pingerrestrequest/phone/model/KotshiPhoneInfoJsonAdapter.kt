/*
 * Reads and writes PhoneInfo as a JSON object with the string members "phone", "name" and "type".
 * fromJson reads each string itself instead of delegating. A JSON null is skipped and leaves that
 * member unset. A bit mask records which strings arrived. When all three are present it calls the
 * primary constructor. Otherwise it uses the cached default-argument constructor, so each unset
 * member takes PhoneInfo's declared default. toJson writes all three names and values.
 */
package com.galvidex.pingerrestrequest.phone.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

/**
 * The indexes are phone 0, name 1 and type 2. They match the when branches in fromJson.
 */
private val moshiKotshiPhoneInfoOptions: JsonReader.Options =
		JsonReader.Options.of("phone", "name", "type")

public class KotshiPhoneInfoJsonAdapter : NamedJsonAdapter<PhoneInfo>("KotshiJsonAdapter(PhoneInfo)") {
  @Volatile
  private var defaultConstructor: Constructor<PhoneInfo>? = null

  override fun fromJson(reader: JsonReader): PhoneInfo? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<PhoneInfo>()
        }
        // Bits 0, 1 and 2 stand for phone, name and type. Each bit is cleared only when a non-null
        // string is read for its member.
        var mask0 = -1
        var phone: String? = null
        var name: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(moshiKotshiPhoneInfoOptions)) {
                0 -> {
                    if (reader.peek() != JsonReader.Token.NULL) {
                        phone = reader.nextString()
                        mask0 = mask0 and (0x1.inv())
                    } else {
                        // Skipping the null leaves the variable null and the bit set, so a JSON
                        // null is treated the same as an absent member.
                        reader.skipValue()
                    }
                }
                1 -> {
                    if (reader.peek() != JsonReader.Token.NULL) {
                        name = reader.nextString()
                        mask0 = mask0 and (0x2.inv())
                    } else {
                        reader.skipValue()
                    }
                }
                2 -> {
                    if (reader.peek() != JsonReader.Token.NULL) {
                        type = reader.nextString()
                        mask0 = mask0 and (0x4.inv())
                    } else {
                        reader.skipValue()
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
        // Clearing the three low bits of -1 gives -8, meaning every member was read as a string.
        // For example, {"phone":"5","name":null} leaves the mask at -2, so this check fails and
        // name and type take their defaults.
        if (mask0 == -8) {
            return PhoneInfo(
                phone = phone as String,
                name = name as String,
                type = type as String)
        }

        // The constructor is found once by reflection and cached in the @Volatile field for later
        // calls. Its parameters are the three strings, the mask and the marker.
        val localConstructor: Constructor<PhoneInfo> = this.defaultConstructor ?:
                PhoneInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).apply {
                this@KotshiPhoneInfoJsonAdapter.defaultConstructor = this
            }
    return localConstructor.newInstance(
        phone,
        name,
        type,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, info: PhoneInfo?) {
        if (info == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("phone")
        writer.value(info.phone)
        writer.name("name")
        writer.value(info.name)
        writer.name("type")
        writer.value(info.type)
        writer.endObject()
  }

}
