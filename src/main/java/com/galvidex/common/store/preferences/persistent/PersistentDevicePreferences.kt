package com.galvidex.common.store.preferences.persistent

import android.content.Context
import android.os.Build
import com.galvidex.common.config.ConsumerKeyProvider
import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.utilities.preferences.DefaultDevicePreferences
import java.util.UUID
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class PersistentDevicePreferences @Inject constructor(
    @AutoLoginPreferencesQualifier private val persistentPreferences: SharedPreferencesWrapper,
    private val consumerKeyProvider: ConsumerKeyProvider,
    context: Context,
    private val userRepository: Provider<FlavorUserRepository>,
) : DefaultDevicePreferences(context) {

    /**
     * Assigned only inside loadInstallationId; reading it before that call throws.
     */
    lateinit var sInstallationId: String
    private val deviceId: String

    var storedDeviceId: String?
        get() = persistentPreferences.getStringWithDefault(KEY_DEVICE_ID, null)
        set(deviceId) = persistentPreferences.putString(KEY_DEVICE_ID, deviceId)

    /**
     * Each access calls loadInstallationId, so the first read also creates and stores the
     * installation id.
     */
    val deviceKey: String
        get() = consumerKeyProvider.getConsumerKey() + "-" + loadInstallationId()

    fun getDeviceId(): String {
        return deviceId
    }

    /**
     * The device id is what requests send as udid.
     */
    fun getUdid(): String = deviceId

    /**
     * Each read calls loadInstallationId, so the first read also creates and stores it.
     */
    val installationId: String
        get() = loadInstallationId()

    /**
     * "" until an advertising id has been stored.
     */
    fun getAdvertisingId(): String? =
        persistentPreferences.getStringWithDefault(KEY_GOOGLE_ADVERTISING_ID, "")

    /**
     * The notification token the user repository holds, null when none is registered.
     */
    fun getPushToken(): String? = userRepository.get().getUser().notificationToken

    /**
     * The stored device id; null when none is stored.
     */
    fun getPrimaryId(): String? = storedDeviceId

    fun setPrimaryId(value: String?) {
        storedDeviceId = value
    }

    /**
     * The device id this instance uses.
     */
    fun getFallbackId(): String = deviceId

    fun getDeviceModel(): String {
        return Build.DEVICE
    }

    fun loadInstallationId(): String {
        val installationId = persistentPreferences.getStringWithDefault(KEY_INSTALLATION_ID, null)
        if (installationId == null) {
            // For example, device id "abc" at 1234 ms gives "abc-1234"; once stored, this value is
            // reused on later calls.
            sInstallationId = deviceId + "-" + System.currentTimeMillis()

            persistentPreferences.putString(KEY_INSTALLATION_ID, sInstallationId)
        } else {
            sInstallationId = installationId
        }
        return sInstallationId
    }

    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * deviceId is fixed for this instance; later writes to storedDeviceId do not change it.
     */
    init {
        // Reuse the stored device id, or generate and store a new one
        deviceId = storedDeviceId
            ?: UUID.randomUUID().toString().also { storedDeviceId = it }
    }

    companion object {

        private const val KEY_INSTALLATION_ID = "iid"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_GOOGLE_ADVERTISING_ID = "google_advertising_id"
    }
}
