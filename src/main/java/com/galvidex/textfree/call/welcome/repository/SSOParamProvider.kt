/*
 * Builds the request bodies for SSO login and registration from injected device, locale, time zone
 * and user sources. Each public suspend builder combines private helpers: SSO token info taken
 * from a CredentialProvider, and device info that embeds system properties fetched with a Play
 * Integrity verdict. Registration also adds the reCAPTCHA token, locale country, time zone and
 * language, and notification tokens. The builders suspend only because gathering system properties
 * suspends.
 */
package com.galvidex.textfree.call.welcome.repository

import app.auth.CredentialProvider
import com.galvidex.base.providers.LocaleProvider
import com.galvidex.base.util.toJsonObject
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.util.SystemPropertiesProvider
import com.galvidex.textfree.call.util.device.DeviceUtils
import com.galvidex.textfree.call.util.providers.TimeZoneProvider
import javax.inject.Inject
import org.json.JSONObject
import sso.SSOLoginParam
import sso.SSORegisterAccountParam
import app.auth3.DeviceInfo
import app.auth3.IdentityProvider
import app.auth3.NotificationTokens
import app.auth3.SsoInfo
import app.auth3.UserLocationInfo

class SSOParamProvider @Inject constructor(
    private val deviceUtils: DeviceUtils,
    private val persistentDevicePreferences: PersistentDevicePreferences,
    private val systemPropertiesUtils: SystemPropertiesProvider,
    private val localeProvider: LocaleProvider,
    private val timeZoneProvider: TimeZoneProvider,
    private val userRepository: FlavorUserRepository
) {


    /**
     * The stored device id goes as udid.
     */
    private fun createDeviceParams(
        systemProperties: JSONObject
    ): DeviceInfo =
        DeviceInfo(
            marketingId = deviceUtils.getMarketingId(),
            udid = persistentDevicePreferences.getDeviceId(),
            systemProperties = systemProperties
        )

    /**
     * Reads the current user's notification token and substitutes an empty string when it is null;
     * the VoIP token is always sent empty.
     */
    private fun createUserParams(): NotificationTokens =
        NotificationTokens(
            notificationToken = userRepository.get().notificationToken ?: "",
            voipNotificationToken = ""
        )

    /**
     * Returns GOOGLE no matter which CredentialProvider is later passed to createProviderParams.
     */
    private fun getProviderType(): IdentityProvider = IdentityProvider.GOOGLE

    /**
     * If either the credentials or their ID token is null, the token falls back to an empty string
     * instead of throwing.
     */
    private fun createProviderParams(provider: CredentialProvider): SsoInfo =
        SsoInfo(
            identityProvider = getProviderType(),
            token = provider.credentials?.idToken ?: ""
        )

    /**
     * Suspends while the system-properties provider collects values for this verdict, then
     * converts them to a JSONObject so DeviceInfo can carry them.
     */
    private suspend fun getSystemProperties(
        playIntegrityVerdict: String
    ):JSONObject = systemPropertiesUtils
        .getSystemProperties(playIntegrityVerdict)
        .toJsonObject()

    /**
     * The time zone is sent as its ID string and the language as the default locale's toString
     * form.
     */
    private fun createClientInfo(): UserLocationInfo =
        UserLocationInfo(
            timeZone = timeZoneProvider.getTimeZone().id,
            lang = localeProvider.getDefaultLocale().toString()
        )

    /**
     * Login sends only SSO info and device info; system properties are awaited before DeviceInfo
     * is constructed.
     */
    suspend fun getSSOLoginParam(
        provider: CredentialProvider,
        playIntegrityVerdict: String
    ) =
        SSOLoginParam(
            ssoInfo = createProviderParams(provider),
            deviceInfo = createDeviceParams(getSystemProperties(playIntegrityVerdict))
        )

    /**
     * An empty reCAPTCHA token becomes null, so it is sent as absent rather than as an empty
     * string; countryCode and lang both come from the same default locale.
     */
    suspend fun getSSORegisterParam(
        provider: CredentialProvider,
        reCaptchaToken: String,
        playIntegrityVerdict: String
    ) =
        SSORegisterAccountParam(
            reCaptcha = reCaptchaToken.ifEmpty { null },
            countryCode = localeProvider.getDefaultLocale().country,
            ssoInfo = createProviderParams(provider),
            userLocationInfo = createClientInfo(),
            deviceInfo = createDeviceParams(getSystemProperties(playIntegrityVerdict)),
            notificationTokens = createUserParams()
        )
}
