/*
 * Converts PrireTra to and from a JSON object with the keys tier, screenNames, adn, period and
 * max. fromJson reads the keys in any order, skips unknown keys and JSON nulls, and clears one bit
 * in a mask for each property it stores. When all five are present it calls the ordinary
 * constructor. Otherwise it calls Kotlin's defaults constructor, which it finds by reflection once
 * and caches in constructorRef, and passes the mask so that the missing properties get their
 * defaults. toJson writes all five keys in a fixed order.
 */
package com.galvidex.pingerrestrequest.adserverconnect.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

class KotshiPrireTraJsonAdapter : NamedJsonAdapter<PrireTra>("KotshiJsonAdapter(PrireTra)") {
  /**
   * Volatile makes a cached constructor visible to other threads. If two threads race here, both
   * only look up the same constructor.
   */
  @Volatile
  private var `constructorRef`: Constructor<PrireTra>? = null

  /**
   * selectName returns the index of the matched name in this list, which picks branch 0 to 4. It
   * returns -1 for a name that is not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tier", "screenNames", "adn", "period", "max")

  override fun fromJson(reader: JsonReader): PrireTra? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // All bits start set, and each stored property clears its own bit, from tier at 0x1 to max at
    // 0x10. A bit left set marks a property that takes its default.
    var mask0 = -1
    reader.beginObject()
    var tier: String? = null
    var screenNames: String? = null
    var adNetworks: String? = null
    var period: Int = 0
    var maxInterval: Int = 0
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is skipped and treated like an absent key, so the bit for tier stays set.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            tier = reader.nextString()
            mask0 = mask0 and 0x1.inv()
          }
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            screenNames = reader.nextString()
            mask0 = mask0 and 0x2.inv()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            adNetworks = reader.nextString()
            mask0 = mask0 and 0x4.inv()
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            period = reader.nextInt()
            mask0 = mask0 and 0x8.inv()
          }
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            maxInterval = reader.nextInt()
            mask0 = mask0 and 0x10.inv()
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with its low five bits cleared, so it means every property was read. If max
    // is absent, the mask stays 0xfffffff0 and the reflective path runs.
    if (mask0 == 0xffffffe0.toInt()) {
      // The cleared bits already prove these are non-null, and the checks let the compiler pass
      // them as String.
      checkNotNull(tier)
      checkNotNull(screenNames)
      checkNotNull(adNetworks)
      return PrireTra(tier, screenNames, adNetworks, period, maxInterval)
    }
    // Some properties were missing: let the synthetic defaults constructor fill them in
    val tmpValue = `constructorRef` ?: PrireTra::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
      `constructorRef` = it
    }
    // Absent properties arrive as null or 0, and the mask tells the constructor which of them to
    // replace.
    return tmpValue.newInstance(tier, screenNames, adNetworks, period, maxInterval, mask0, null)
  }

  override fun toJson(writer: JsonWriter, `value`: PrireTra?) {
    // A null PrireTra is written as JSON null, which fromJson reads back as null.
    if (`value` == null) {
      writer.nullValue()
      return 
    }
    writer.beginObject()
    writer.name("tier")
    writer.value(`value`.tier)
    writer.name("screenNames")
    writer.value(`value`.screenNames)
    writer.name("adn")
    writer.value(`value`.adNetworks)
    writer.name("period")
    writer.value(`value`.period)
    writer.name("max")
    writer.value(`value`.maxInterval)
    writer.endObject()
  }
}
