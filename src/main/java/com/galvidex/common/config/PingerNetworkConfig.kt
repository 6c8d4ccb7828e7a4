/*
 * Supplies every value the NetworkConfig interface asks for by reading preferences, resources, the
 * version provider, app state and ConsumerKeyProvider on each call, so no result is cached in this
 * class. Consumer secrets are built on demand: index 11 draws on the Firebase config held in the
 * current app state, and every other index gets a secret joined from a string resource, a call
 * hash and an annotation value. The stored host name links setAccessToken, getBuildType and
 * getAdsHost, and the first read of getBuildType stores a default host when none is stored.
 */
package com.galvidex.common.config

import android.content.Context
import android.os.Build
import app.network.config.ConsumerSecret
import app.network.config.NetworkConfig
import app.requests.CallHashProvider
import app.resources.BoolRes
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.toPairOf
import com.galvidex.common.CommonKeys
import com.galvidex.common.app.state.domain.AppStateRepository
import com.galvidex.common.app.state.domain.KeyRotation
import com.galvidex.common.app.state.domain.RefreshFirebaseConfigUseCase
import com.galvidex.common.net.S2
import com.galvidex.common.net.S9
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.textfree.call.util.helpers.VersionProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One instance is shared through injection, and every getter reads its source again on each call.
 */
@Singleton
class PingerNetworkConfig @Inject constructor(
    private val context: Context,
    private val networkPreferences: NetworkPreferences,
    private val persistentDevicePreferences: PersistentDevicePreferences,
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
    private val consumerKeyProvider: ConsumerKeyProvider,
    private val versionProvider: VersionProvider,
    private val appStateConfigRepository: AppStateRepository,
    private val refreshConfigUseCase: RefreshFirebaseConfigUseCase,
    private val keyRotation: KeyRotation,
    private val analytics: AnalyticsLogger2
) : NetworkConfig {

    /**
     * @return the secret used for every index other than the rotating one
     */
    private fun primaryHostConfig(): ConsumerSecret {
        // Joins three parts in a fixed order: the string resource, the call hash for "26", then
        // the value of the S2 annotation on the holder class. Changing the order or any part
        // changes the resulting secret.
        var serviceKey = context.getString(CommonKeys.SERVICE_KEY_RES)
        serviceKey += CallHashProvider.getCallHash("26")
        val lookupKeyAnnotation =
            CommonKeys.SERVICE_KEY_HOLDER.getAnnotation(S2::class.java)
        // The version is -1 for this built-in secret, while the rotating secret carries the
        // version from the Firebase config.
        return ConsumerSecret(serviceKey + lookupKeyAnnotation.value, -1)
    }

    /**
     * Built-in fallback used when the rotating secret from Firebase is disabled
     *
     * @return the hard coded secret for the rotating index
     */
    private fun secondaryHostConfig(): ConsumerSecret {
        // Built the same way as the primary secret, but from the lookup resource, the call hash
        // for "57" and the S9 annotation, and also versioned -1.
        var lookupKey = context.getString(CommonKeys.LOOKUP_KEY_RES)
        lookupKey += CallHashProvider.getCallHash("57")
        val lookupKeyAnnotation =
            CommonKeys.LOOKUP_KEY_HOLDER.getAnnotation(S9::class.java)
        return ConsumerSecret(lookupKey + lookupKeyAnnotation.value, -1)
    }

    override fun getConsumerKey(): String {
        // ConsumerKeyProvider joins its three parts again on every call.
        return consumerKeyProvider.getConsumerKey()
    }

    override fun getConsumerSecretValue(): String {
        // Returns the stored advertising id, or an empty string while none is stored.
        return persistentApplicationPreferences.googleAdvertisingId.orEmpty()
    }

    /**
     * Stores the host name in the network preferences
     */
    override fun setAccessToken(value: String) {
        // getBuildType reads this same preference, so the value set here becomes the host it
        // returns and the base for getAdsHost.
        networkPreferences.hostname = value
    }

    /**
     * Index 11 takes the rotating secret from the Firebase config when rotation is enabled there,
     * otherwise the hard coded one; any other index takes the primary secret.
     *
     * @param index to the secrets chain
     * @return ConsumerSecret
     */
    override fun getConsumerSecret(index: Int): ConsumerSecret {
        return when (index) {
            11 -> {
                // The app state is read on every call, so a refreshed Firebase config applies to
                // the next call for index 11.
                val firebaseConfig = appStateConfigRepository.currentState().firebaseConfig
                // With rotation on, key and version come straight from the parsed Firebase secret;
                // if parsing failed, that is the value from RotatingConsumerSecret.getDefault.
                if (firebaseConfig.keyRotationEnabled) ConsumerSecret(
                    firebaseConfig.rotatingConsumerSecret.key,
                    firebaseConfig.rotatingConsumerSecret.version
                ) else {
                    // An analytics event is logged on every fallback, so each call for index 11
                    // with rotation off is counted.
                    analytics.logEvent(AnalyticsLogger2.AnalyticType.TECHNICAL, "Client Key Rotation", "Hard coded key".toPairOf())
                    secondaryHostConfig()
                }
            }
            else -> primaryHostConfig()
        }
    }

    override fun isLoggedIn(): Boolean {
        // The result comes from the key rotation setting alone.
        return keyRotation.isEnabled()
    }

    override fun getRegion(): String {
        // Returns the stored device key, or an empty string when none is stored.
        return persistentDevicePreferences.deviceKey.orEmpty()
    }

    override fun getEnvironment(): String {
        return versionProvider.buildTag
    }

    override fun getDeviceId(): String {
        return persistentDevicePreferences.getDeviceId()
    }

    override fun getVersionName(): String {
        return versionProvider.versionName
    }

    override fun getLocale(): String {
        return persistentDevicePreferences.loadInstallationId()
    }

    /**
     * In case no host name is stored, the default host is stored and used
     */
    override fun getBuildType(): String {
        // A null host name means nothing has been stored yet.
        var accessToken = networkPreferences.hostname
        if (accessToken == null) {
            // The default is also stored, so later calls, including those from getAdsHost, skip
            // this branch.
            accessToken = "api.messaging.example"
            setAccessToken(accessToken)
        }
        return accessToken
    }

    override fun clearCache() {
        // Each call logs a forbidden-error event and then triggers a refresh of the Firebase
        // config through RefreshFirebaseConfigUseCase.
        analytics.logEvent(AnalyticsLogger2.AnalyticType.TECHNICAL, "Firebase Remote Config", "Reason: Forbidden error".toPairOf())
        refreshConfigUseCase()
    }

    override fun getAppName(): String {
        return persistentDevicePreferences.getDeviceModel()
    }

    override fun getSdkVersion(): String {
        // The Android release string of the running device.
        return Build.VERSION.RELEASE
    }

    /**
     * Reads the force_https flag from the resources
     */
    override fun isDebug(): Boolean {
        return context.resources.getBoolean(BoolRes.force_https)
    }

    fun getAdsHost(): String {
        // Replaces every "api" in the host, not only a leading one; "api.messaging.example"
        // becomes "ads.messaging.example". Going through getBuildType stores the default host if
        // none was stored yet.
        return getBuildType().replace("api", "ads")
    }


    companion object
}
