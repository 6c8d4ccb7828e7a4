/*
 * Copies a profile JSON response into the shared FlavorProfile, stores any pending email in
 * UserPreferences, then saves the notification settings and applies the block status. Keys read
 * with getString must be present, or org.json throws. Keys read with optString or optInt fall back
 * to empty or zero. Some keys depend on the build SKU, and the pending email key comes from
 * PendingEmailKeys.
 */
package com.galvidex.common.net.requests.settings

import account.api.AccountSettingsRepository
import blocking.BlockStatus
import com.galvidex.common.account.domain.usecase.BlockOrUnblockAccountIfNeeded
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.app.BuildManager
import com.galvidex.utilities.date.PingerDateUtils
import java.text.ParseException
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

open class GetProfileResultHandler(
    private val buildManager: BuildManager,
    private val pingerDateUtils: PingerDateUtils,
    private val profile: FlavorProfile,
    private val userPreferences: UserPreferences,
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
    private val blockOrUnblockAccountIfNeeded: BlockOrUnblockAccountIfNeeded
) {
    open fun handleResult(result: JSONObject?) {
        result ?: return

        profile.apply {
            // Empty strings are stored as null rather than as empty values.
            setFirstName(result.getString("fname").takeIf { it.isNotEmpty() })
            setLastName(result.getString("lname").takeIf { it.isNotEmpty() })
            setCountryCode(result.getString("countryCode").takeIf { it.isNotEmpty() })
            setGenderValue(result.getString("gender"))
            val birthday = result.getString("birthday")
            // An empty birthday keeps the birthday the profile already had. A malformed one is
            // rethrown as IllegalArgumentException, so the fields after it are not applied.
            if (birthday.isNotEmpty()) {
                try {
                    pingerDateUtils.parseIsoDate(birthday)
                } catch (e: ParseException) {
                    throw IllegalArgumentException("Cannot parse date only: $birthday", e)
                }.also {
                    setBirthday(it)
                }
            }
            setZipCode(result.getString("zipCode").takeIf { it.isNotEmpty() })
            setLanguage(result.getString("language").takeIf { it.isNotEmpty() })
            // Age is set only when it is present and non-empty, so an absent age keeps the old
            // value.
            result.optString("age").takeIf { it.isNotEmpty() }?.toInt()?.let { setAge(it) }
            setReverseViralityPrivacy(result.optInt("reverseViralityPrivacy"))
            setProfilePicUrl(result.optString("profilePicUrl"))
            setOooAutoReply(result.optInt("oooAutoReply", 0))
            setOooAutoReplyForCall(result.optInt("oooAutoReplyForCall", 0))
            // True only for a non-empty value that parses to 1, so "0" gives false. An absent key
            // leaves the flag as it was.
            if (result.has("isSystemGeneratedUsername")) {
                setSystemGeneratedUsername(
                    result.getString("isSystemGeneratedUsername").isNotEmpty() &&
                        result.getString("isSystemGeneratedUsername").toInt() == 1
                )
            }
            if (result.has("forgotPasswordEmail")) {
                setForgotPasswordEmail(result.getString("forgotPasswordEmail"))
            }
            // For TFA this overwrites the value set above with the inverted notification privacy:
            // 0 becomes 1 and 1 becomes 0. A missing key reads as 0 and so yields 1.
            if (buildManager.buildSku == BuildManager.BuildSku.TFA) {
                setReverseViralityPrivacy(abs(result.optInt("textfreeNotificationPrivacy") - 1))
            }
            setVerifiedEmail(result.optString(if (buildManager.buildSku == BuildManager.BuildSku.TFA) "textfreeNotifEmail" else "verifiedEmail"))

            val pendingEmail = result.optString(PendingEmailKeys.pendingEmailKey(buildManager.buildSku), "")
            // Only a non-empty pending email replaces the stored one, so the last known value
            // survives responses that lack it.
            if (pendingEmail.isNotEmpty()) {
                userPreferences.lastKnownEmailPending =
                    result.optString(
                        PendingEmailKeys.pendingEmailKey(buildManager.buildSku),
                        ""
                    )
            }
            // A missing signature keeps the current one, or an empty string if there is none.
            setSignature(result.optString("textfreeSignature", getSignature() ?: ""))

            val profileBlockStatus = BlockStatus.getFromString(result.optString("blockStatus", ""))
            setBlockStatus(profileBlockStatus)

            // runBlocking holds the calling thread until the settings are saved and the block
            // status is applied, in that order. notifyTextFree enables email notifications only
            // when it equals 1.
            runBlocking {
                val accountNotificationSettings = accountNotificationSettingsRepository.getDefaultSettings()
                accountNotificationSettingsRepository.saveSettings(
                    accountNotificationSettings.copy(
                        emailNotificationsEnabled = result.optInt("notifyTextFree") == 1,
                        contentPreferencesEnabled = result.optBoolean("optInMarketingNotification")
                    )
                )
                blockOrUnblockAccountIfNeeded.applyBlockStatus(profileBlockStatus)
            }
        }
    }
}
