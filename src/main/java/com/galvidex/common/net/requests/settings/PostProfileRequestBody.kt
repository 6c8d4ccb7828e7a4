/*
 * Builds the JSON body for a profile POST. With fields given, the body holds only those fields.
 * With none given, it is a full snapshot of FlavorProfile plus the notification settings from
 * AccountSettingsRepository. Building the snapshot also updates the profile's vanity number.
 */
package com.galvidex.common.net.requests.settings

import account.api.AccountSettingsRepository
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.app.BuildManager
import com.galvidex.textfree.call.util.device.DeviceUtils
import com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

open class PostProfileRequestBody(
    private val deviceUtils: DeviceUtils,
    private val vanityPhoneNumberFormatter: VanityPhoneNumberFormatter,
    private val buildManager: BuildManager,
    private val profile: FlavorProfile,
    private val accountNotificationSettingsRepository: AccountSettingsRepository
) {
    private fun paramsToJson(
        params: Set<RequestField<*>>
    ): JSONObject = JSONObject().apply {
        // Each field's requestInputField becomes a key. If two fields share a key, the one
        // iterated later wins, because put replaces the earlier value.
        params.forEach { requestField ->
            put(requestField.requestInputField, requestField.value)
        }
    }

    fun buildBody(params: Set<RequestField<*>>): JSONObject =
        if (params.isNotEmpty()) {
            paramsToJson(params)
        } else {
            generateProfileRequestData()
        }

    protected open fun generateProfileRequestData(): JSONObject = JSONObject().apply {
        put("fname", profile.getFirstName())
        put("lname", profile.getLastName())
        put("timeZone", profile.getTimeZone())

        if (profile.getGender() != null) {
            put("gender", profile.getGenderValue())
        }
        put("zipCode", profile.getZipCode())
        put("language", profile.getLanguage())
        profile.getAge()?.let {
            put("age", it.toInt())
        }
        // The value -1 marks an unset field, which is left out of the body.
        if (profile.getReverseViralityPrivacy() != -1) {
            put("reverseViralityPrivacy", profile.getReverseViralityPrivacy())
        }
        put("oooAutoReply", profile.getOooAutoReply())
        put("oooAutoReplyForCall", profile.getOooAutoReplyForCall())
        // The pending email goes under the SKU-specific key, and only when it is non-empty.
        profile.getPendingEmail()?.takeIf(CharSequence::isNotEmpty)?.also {
            put(PendingEmailKeys.pendingEmailKey(buildManager.buildSku), profile.getPendingEmail())
        }
        put("textfreeSignature", profile.getSignature())

        val vanityNumber = vanityPhoneNumberFormatter.toVanityNumber(profile.getPhoneNumber())
        profile.run {
            // If the stored vanity number equals the formatted vanityNumber, it is cleared to
            // null. An empty, null or different value is kept as it is.
            setVanityPhoneNumber(if (getVanityPhoneNumber().isNullOrEmpty() || getVanityPhoneNumber() != vanityNumber) {
                getVanityPhoneNumber()
            } else {
                null
            })
        }
        put("optInMarketingNotificationDeviceType", deviceUtils.getDeviceType())
        // runBlocking waits for the default settings on the calling thread. Email notifications
        // are sent as 1 or 0, and the marketing opt-in as a boolean.
        runBlocking {
            val accountNotificationSettings = accountNotificationSettingsRepository.getDefaultSettings()
            put("notifyTextFree", if (accountNotificationSettings.emailNotificationsEnabled) 1 else 0)
            put("optInMarketingNotification", accountNotificationSettings.contentPreferencesEnabled)
        }
    }
}
