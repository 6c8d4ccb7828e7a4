package com.galvidex.common.store.preferences.persistent

import android.content.Context
import android.os.Build
import com.galvidex.common.config.ConsumerKeyProvider
import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.utilities.preferences.DefaultDevicePreferences
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentDevicePreferences @Inject constructor(
    @AutoLoginPreferencesQualifier private val persistentPreferences: SharedPreferencesWrapper,
    private val consumerKeyProvider: ConsumerKeyProvider,
    context: Context,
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
    }
}
