/*
 * Converts AdPlacementSettings and AdRequestSettings to and from plain maps through Moshi's
 * JSON-value conversion. Every method catches any Throwable, logs it to MelsadexLog and to the
 * latest SumoLogger if one exists, and returns an empty HashMap or a default-constructed settings
 * object instead of throwing.
 */
package tv.melsadex.sdk

import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.NonNullJsonAdapter
import java.util.HashMap
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger
import tv.melsadex.sdk.utils.userConsent.TCFVersionAdapter

internal object SettingsMapper {

    fun toMap(adPlacementSettings: AdPlacementSettings): Map<String, Any> {
        val tag = AdPlacementSettings.TAG
        // TCFVersionAdapter is added only on the AdPlacementSettings paths, and each call builds
        // its own Moshi.
        val moshi = Moshi.Builder().add(TCFVersionAdapter).build()
        return try {
            // toJsonValue yields nested maps, lists and primitives; if the top-level result is not
            // a Map, the cast throws and the empty map is returned.
            moshi.adapter(AdPlacementSettings::class.java).toJsonValue(adPlacementSettings) as Map<String, Any>
        } catch (error: Throwable) {
            MelsadexLog.e(tag, "Error while serializing AdPlacementSettings toMap()")
            SumoLogger.getLatestInstance()
                ?.e("$tag.toMap", "Fail to serialize AdPlacementSettings", error)
            HashMap()
        }
    }

    fun toMap(adRequestSettings: AdRequestSettings): Map<String, Any> {
        val moshi = Moshi.Builder().build()
        return try {
            moshi.adapter(AdRequestSettings::class.java).toJsonValue(adRequestSettings) as Map<String, Any>
        } catch (error: Throwable) {
            val tag = AdRequestSettings.TAG.apply {
                MelsadexLog.e(this, "Error while serializing AdRequestSettings toMap()")
            }
            SumoLogger.getLatestInstance()?.e("$tag.toMap", "Fail to serialize AdRequestSettings", error)
            HashMap()
        }
    }

    fun fromMap(map: Map<String, Any>): AdRequestSettings {
        val moshi = Moshi.Builder().build()
        return try {
            // NonNullJsonAdapter throws on a null result, so a map that decodes to null also ends
            // in the catch and yields the default AdRequestSettings.
            NonNullJsonAdapter(moshi.adapter(AdRequestSettings::class.java))
                .fromJsonValue(map) as AdRequestSettings
        } catch (error: Throwable) {
            val tag = AdRequestSettings.TAG
            MelsadexLog.e(tag, "AdRequestSettings deserialization failed, taking DEFAULT instead.", error)
            SumoLogger.getLatestInstance()?.e(tag, "AdRequestSettings deserialization error", error)
            AdRequestSettings()
        }
    }

    fun fromPlacementSettingsMap(map: Map<String, Any>): AdPlacementSettings {
        val tag = AdPlacementSettings.TAG
        val moshi = Moshi.Builder().add(TCFVersionAdapter).build()
        return try {
            // Any field that fails to decode makes the whole call fall back to
            // AdPlacementSettings() rather than returning a partly filled object.
            NonNullJsonAdapter(moshi.adapter(AdPlacementSettings::class.java))
                .fromJsonValue(map) as AdPlacementSettings
        } catch (error: Throwable) {
            MelsadexLog.e(tag, "$tag deserialization failed, taking DEFAULT instead.", error)
            SumoLogger.getLatestInstance()
                ?.e("${AdPlacementSettings.TAG}.toMap", "Fail to deserialize AdPlacementSettings", error)
            AdPlacementSettings()
        }
    }
}
