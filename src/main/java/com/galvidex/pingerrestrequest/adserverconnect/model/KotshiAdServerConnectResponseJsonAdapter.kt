/*
 * Converts between JSON objects and AdServerConnectResponse using Moshi. fromJson walks the object
 * once, storing each of the 15 recognised keys into a local and clearing that key's bit in a mask.
 * List-valued keys are delegated to adapters that Moshi resolves when this adapter is built. When
 * every key was seen, fromJson calls the primary constructor directly; otherwise it passes the
 * mask to Kotlin's default-argument constructor, which is found by reflection once and cached.
 * toJson writes the same keys back, in the same order, from the object's properties.
 */
package com.galvidex.pingerrestrequest.adserverconnect.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.NamedJsonAdapter

class KotshiAdServerConnectResponseJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<AdServerConnectResponse>("KotshiJsonAdapter(AdServerConnectResponse)") {

    @Volatile
    private var defaultConstructor: Constructor<AdServerConnectResponse>? = null

    /**
     * These delegates are resolved from Moshi once per adapter instance. The two List<PrireTra>
     * adapters below are requested separately even though their types match.
     */
    private val iABCategoryNullableListOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "iabCategories")
    private val impressionLimitListOfPrireTraAdapter: JsonAdapter<List<PrireTra>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PrireTra::class.java), emptySet(), "impressionLimits")
    private val requestLimitListOfPrireTraAdapter: JsonAdapter<List<PrireTra>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PrireTra::class.java), emptySet(), "requestLimits")

    /**
     * selectName returns a key's position in this list, and fromJson ties position i to mask bit 1
     * shl i. The order here must therefore match both the when branches and the constructor's
     * parameter order. Keys match case-sensitively, so "iabCategories" would be treated as
     * unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "url",
        "geminiYahooURL",
        "geminiYahooURL2",
        "clickLocationURL",
        "target",
        "clientIP",
        "adRefreshTime",
        "IABCategories",
        "hasCustomIABCategories",
        "useServerLoc",
        "lat",
        "long",
        "supportedNetworks",
        "limits",
        "limitsRequest"
    )

    override fun fromJson(reader: JsonReader): AdServerConnectResponse? {
        // A top-level JSON null yields null rather than an object.
        if (reader.peek() === JsonReader.Token.NULL) return reader.nextNull()
        reader.beginObject()
        var adUrl: String? = null
        // Each bit that stays set marks a field absent from the JSON, so its default value is used
        var mask = -1
        var geminiYahooUrl: String? = null
        var geminiYahooUrl2: String? = null
        var clickLocationUrl: String? = null
        var target: String? = null
        var clientIp: String? = null
        var adRefreshTime: Int? = null
        var iabCategories: List<String>? = null
        var hasCustomIABCategories: Boolean? = null
        var useServerLocation: Int? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var supportedAdNetworks: String? = null
        var impressionLimits: List<PrireTra>? = null
        var requestLimits: List<PrireTra>? = null
        while (reader.hasNext()) {
            // A result of -1 means the key is not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and the value of an unknown key are consumed, so the loop can
                    // move on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is skipped, leaving adUrl null, but the bit is still cleared.
                    // The constructor then receives null rather than the property's default. The
                    // other scalar cases below follow the same rule.
                    if (reader.peek() === JsonReader.Token.NULL) reader.skipValue() else adUrl = reader.nextString()
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    if (reader.peek() === JsonReader.Token.NULL) reader.skipValue() else geminiYahooUrl = reader.nextString()
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    if (reader.peek() === JsonReader.Token.NULL) reader.skipValue() else geminiYahooUrl2 = reader.nextString()
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    if (reader.peek() === JsonReader.Token.NULL) reader.skipValue() else clickLocationUrl = reader.nextString()
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    if (reader.peek() === JsonReader.Token.NULL) reader.skipValue() else target = reader.nextString()
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    if (reader.peek() === JsonReader.Token.NULL) reader.skipValue() else clientIp = reader.nextString()
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    // nextInt rejects a number that cannot be held exactly in an Int, such as 1.5.
                    if (reader.peek() === JsonReader.Token.NULL) reader.skipValue() else adRefreshTime = reader.nextInt()
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    // The delegate reads the whole array, and there is no null check here as in
                    // the scalar cases.
                    iabCategories = iABCategoryNullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    if (reader.peek() === JsonReader.Token.NULL) reader.skipValue() else hasCustomIABCategories = reader.nextBoolean()
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    if (reader.peek() === JsonReader.Token.NULL) reader.skipValue() else useServerLocation = reader.nextInt()
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    if (reader.peek() === JsonReader.Token.NULL) reader.skipValue() else latitude = reader.nextDouble()
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    if (reader.peek() === JsonReader.Token.NULL) reader.skipValue() else longitude = reader.nextDouble()
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    if (reader.peek() === JsonReader.Token.NULL) reader.skipValue() else supportedAdNetworks = reader.nextString()
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    impressionLimits = impressionLimitListOfPrireTraAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    requestLimits = requestLimitListOfPrireTraAdapter.fromJson(reader)
                    mask = mask and 0x4000.inv()
                }
            }
        }
        reader.endObject()
        // Starting from -1 and clearing bits 0x1 through 0x4000 leaves 0xFFFF8000, which is
        // -32768, so equality means all 15 keys were present. If only "lat" was absent, bit 0x400
        // remains set, the mask is -31744, and the else path is taken.
        return if (mask == -32768) {
            AdServerConnectResponse(
                adUrl,
                geminiYahooUrl,
                geminiYahooUrl2,
                clickLocationUrl,
                target,
                clientIp,
                adRefreshTime,
                iabCategories,
                hasCustomIABCategories,
                useServerLocation,
                latitude,
                longitude,
                supportedAdNetworks,
                impressionLimits,
                requestLimits
            )
        } else {
            // Missing fields: go through the synthetic constructor that applies the default values
            val constructor = defaultConstructor ?: AdServerConnectResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                List::class.java,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                String::class.java,
                List::class.java,
                List::class.java,
                Int::class.java,
                DefaultConstructorMarker::class.java
            ).also { defaultConstructor = it }
            // The lookup above passes boxed Int, Boolean and Double to match the nullable
            // parameters. It then passes a primitive int and DefaultConstructorMarker for the mask
            // and marker that Kotlin appends to default-argument constructors. For each set bit
            // among the low 15, the constructor ignores the value passed and uses the default. For
            // example, mask -32767 (only 0x1 set) replaces adUrl alone.
            constructor.newInstance(
                adUrl,
                geminiYahooUrl,
                geminiYahooUrl2,
                clickLocationUrl,
                target,
                clientIp,
                adRefreshTime,
                iabCategories,
                hasCustomIABCategories,
                useServerLocation,
                latitude,
                longitude,
                supportedAdNetworks,
                impressionLimits,
                requestLimits,
                mask,
                null
            )
        }
    }

    /**
     * For a non-null value, every key is written in options order. Null properties still go
     * through writer.value or a list adapter, so whether they appear as null or are dropped
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: AdServerConnectResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("url")
        writer.value(value.getAdUrl)
        writer.name("geminiYahooURL")
        writer.value(value.geminiYahooUrl)
        writer.name("geminiYahooURL2")
        writer.value(value.geminiYahooUrl2)
        writer.name("clickLocationURL")
        writer.value(value.clickLocationUrl)
        writer.name("target")
        writer.value(value.target)
        writer.name("clientIP")
        writer.value(value.clientIp)
        writer.name("adRefreshTime")
        writer.value(value.adRefreshTime)
        writer.name("IABCategories")
        // List-valued properties are written through the same delegates that fromJson uses to read
        // them.
        iABCategoryNullableListOfStringAdapter.toJson(writer, value.iabCategories)
        writer.name("hasCustomIABCategories")
        writer.value(value.hasCustomIABCategories)
        writer.name("useServerLoc")
        writer.value(value.useServerLocation)
        writer.name("lat")
        writer.value(value.latitude)
        writer.name("long")
        writer.value(value.longitude)
        writer.name("supportedNetworks")
        writer.value(value.supportedAdNetworks)
        writer.name("limits")
        impressionLimitListOfPrireTraAdapter.toJson(writer, value.impressionLimits)
        writer.name("limitsRequest")
        requestLimitListOfPrireTraAdapter.toJson(writer, value.requestLimits)
        writer.endObject()
    }
}
