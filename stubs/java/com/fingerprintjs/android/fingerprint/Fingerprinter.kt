// Stand-in for fingerprintjs-android (device identifier and fingerprint, computed on the device), which Maven
// Central here does not serve. Written from the app's callers: the device id is the first of the Google
// services id, the media DRM id and the Android id that can be read, and the fingerprint is a SHA-256 of the
// device's build and hardware properties. Nothing is sent anywhere.
package com.fingerprintjs.android.fingerprint

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaDrm
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest
import java.util.UUID

/** The ids a device can be known by. */
data class DeviceIdResult(
    val deviceId: String,
    val gsfId: String,
    val androidId: String,
    val mediaDrmId: String,
)

/** Computes a device id and a fingerprint. */
class Fingerprinter internal constructor(private val context: Context) {
    /** The versions of the signals used. */
    enum class Version { V_1, V_2, V_3, V_4, V_5 }

    fun getDeviceId(version: Version, listener: (DeviceIdResult) -> Unit) {
        val gsfId = ""
        val androidId = readAndroidId()
        val mediaDrmId = readMediaDrmId()
        val deviceId = listOf(gsfId, mediaDrmId, androidId).firstOrNull { it.isNotEmpty() }.orEmpty()
        listener(DeviceIdResult(deviceId = deviceId, gsfId = gsfId, androidId = androidId, mediaDrmId = mediaDrmId))
    }

    fun getFingerprint(version: Version, listener: (String) -> Unit) {
        val signals = listOf(
            Build.MANUFACTURER, Build.MODEL, Build.BRAND, Build.DEVICE, Build.PRODUCT, Build.BOARD, Build.HARDWARE,
            Build.VERSION.RELEASE, Build.VERSION.SDK_INT.toString(), Build.SUPPORTED_ABIS.joinToString(","),
            context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}@${it.densityDpi}" },
            context.resources.configuration.locales.toLanguageTags(),
        )
        val digest = MessageDigest.getInstance("SHA-256").digest(signals.joinToString("|").toByteArray())
        listener(digest.joinToString("") { "%02x".format(it) })
    }

    @SuppressLint("HardwareIds")
    private fun readAndroidId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    private fun readMediaDrmId(): String = try {
        val widevine = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
        val drm = MediaDrm(widevine)
        try {
            val id = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            val digest = MessageDigest.getInstance("SHA-256").digest(id)
            digest.joinToString("") { "%02x".format(it) }
        } finally {
            drm.close()
        }
    } catch (e: Exception) {
        ""
    } catch (e: LinkageError) {
        // No media DRM on this device or runtime.
        ""
    }
}

/** Makes the fingerprinter. */
object FingerprinterFactory {
    @JvmStatic
    fun create(context: Context): Fingerprinter = Fingerprinter(context.applicationContext ?: context)
}
