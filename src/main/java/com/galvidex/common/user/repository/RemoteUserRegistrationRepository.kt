/*
 * Builds a registration request from local device, locale, credential, push-notification and
 * timezone data, sends it to a remote service, and turns the reply into a registration result. The
 * one entry point, submit, runs on the IO dispatcher. It reads values from the injected providers
 * and preferences, packs them into a single parameter object, and runs the named request through
 * the request provider. An error reply becomes either an idle result or an error result, and only
 * the error result is logged to analytics. A success reply becomes a success result carrying the
 * server's account and user ids plus the locally generated token.
 */
package com.galvidex.common.user.repository

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.providers.LocaleProvider
import com.galvidex.base.util.AnalyticsLogger2 as AnalyticsLogger
import com.galvidex.base.util.AppSetIdReader
import com.galvidex.base.util.toJsonObject
import com.galvidex.base.util.toPairOf
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.register.model.RegisterWithLangParam
import com.galvidex.pingerrestrequest.register.wrapper.RegisterWithLangResponse
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.util.SystemPropertiesProvider
import com.galvidex.textfree.call.util.device.DeviceUtils
import com.galvidex.textfree.call.util.helpers.PingerStringUtils
import com.galvidex.utilities.date.PingerDateUtils
import contacts2.ContactType
import kotlinx.coroutines.withContext
import app.network.error.NetworkError
import org.json.JSONObject
import timezone.TimeZoneOffsets
import app.account2.RegistrationInfo
import app.account2.RegistrationService
import registration.RegistrationResult
import javax.inject.Inject

/**
 * The class holds only injected collaborators and no mutable state of its own, so each submit call
 * builds its request from fresh reads.
 */
class RemoteUserRegistrationRepository @Inject constructor(
    private val pingerStringUtils: PingerStringUtils,
    private val deviceUtils: DeviceUtils,
    private val persistentDevicePreferences: PersistentDevicePreferences,
    private val prrRequestProvider: PRRRequestProvider,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val localeProvider: LocaleProvider,
    private val systemPropertiesProvider: SystemPropertiesProvider,
    private val analytics: AnalyticsLogger,
    private val pingerDateUtils: PingerDateUtils,
    private val userRepository: FlavorUserRepository,
    private val appSetIdReader: AppSetIdReader
) : RegistrationService {

    /**
     * The integrity verdict is not inspected here; it is only handed to the system-properties
     * provider.
     */
    override suspend fun submit(
        registrationInfo: RegistrationInfo,
        integrityVerdict: String?
    ): RegistrationResult {
        // All preference reads and the network call run inside this IO context, and the value of
        // the final when expression becomes the return value of submit.
        return withContext(coroutineDispatcherProvider.ioDispatcher) {
            // The same ten-digit value is sent as the pin and returned in RegistrationSuccess, so
            // the caller holds exactly what the server received.
            val token = pingerStringUtils.randomDigits(10)
            val appSetId = appSetIdReader.readAppSetIdOrNull()
            // A blank name such as "" or "   " becomes null, so whitespace is never sent as a
            // name.
            val firstName = registrationInfo.firstName.ifBlank { null }
            val lastName = registrationInfo.lastName.ifBlank { null }
            val locale = localeProvider.getDefaultLocale().toString()
            val deviceId = persistentDevicePreferences.getDeviceId()
            val installationId = persistentDevicePreferences.loadInstallationId()
            val deviceModel = persistentDevicePreferences.getDeviceModel()
            // When no app set id can be read, the device id from deviceUtils is used for
            // marketingId instead.
            val appSetIdOrDeviceId = appSetId ?: deviceUtils.deviceId()
            val reCaptchaToken = registrationInfo.reCaptchaToken
            val credentials = registrationInfo.credentials
            // Email and account type are set only for email credentials. The password is sent
            // for every credential type.
            val email = if (credentials.credentialType == ContactType.EMAIL) credentials.email else null
            val password = credentials.password
            val contactTypeName = if (credentials.credentialType == ContactType.EMAIL) "email" else null
            val deviceKey = persistentDevicePreferences.deviceKey
            val osVersion = persistentDevicePreferences.getOsVersion()
            val systemProperties = systemPropertiesProvider.getSystemProperties(integrityVerdict)
            // This object stays mutable: the phone-number key below is added to it before it goes
            // into the request.
            val deviceParams: JSONObject = systemProperties.toJsonObject()

            // The key is present only when the credentials carry a registered phone number;
            // otherwise it is left out.
            credentials.phoneNumberRegistered
                ?.let { deviceParams.put(USER_PHONENUMBER_PARAM_KEY, it) }

            val notificationParams = JSONObject().apply {
                val pushToken = userRepository.getUser().notificationToken
                // A missing push token is written as JSONObject.NULL, so the key still appears
                // with a JSON null value.
                put(NOTIFICATION_TOKEN_KEY, pushToken ?: JSONObject.NULL)
                put(NOTIFICATION_TYPE_KEY, NOTIFICATION_TYPE_VAL)
                // The status follows the token: a non-null token gives 1, and a null token gives
                // 0.
                put(NOTIFICATION_STATUS_KEY, if (pushToken != null) 0x01 else 0x00)
            }

            // Converted by the asJson extension at the end of this file.
            val timezoneOffset = pingerDateUtils.getTimezoneOffsetRange().asJson()
            val param = RegisterWithLangParam(
                countryCode = DEFAULT_COUNTRY,
                language = locale,
                pin = token,
                udid = deviceId,
                installationId = installationId,
                version = CLIENT_VERSION,
                device = deviceModel,
                marketingId = appSetIdOrDeviceId,
                recaptchaToken = reCaptchaToken,
                email = email,
                accountType = contactTypeName,
                password = password,
                firstName = firstName,
                lastName = lastName,
                osVersion = osVersion,
                clientId = deviceKey,
                notificationTokenInfo = notificationParams,
                timezone = timezoneOffset,
                systemProperties = deviceParams
            )

            val requestResult = prrRequestProvider.executeRequest(
                request = REQUEST_NAME,
                params = param
            )

            return@withContext when (requestResult) {
                is RequestResult.ErrorResult -> {
                    val networkError = requestResult.error

                    when (networkError.code) {
                        // An error result carrying code 200 is not reported as a failure
                        200 -> RegistrationResult.RegistrationIdle
                        else -> {
                            // This runs only for error codes other than 200, and it logs before
                            // the error result is built.
                            analytics.logEvent(
                                AnalyticsLogger.AnalyticType.TECHNICAL,
                                SERVER_ERROR_EVENT_TYPE,
                                "Register With Lang".toPairOf()
                            )
                            RegistrationResult.RegistrationError(
                                networkError.code,
                                networkError.responseCode,
                                networkError.reason.orEmpty()
                            )
                        }
                    }
                }

                is RequestResult.SuccessResult -> {
                    // The cast expects this request's success response to be a
                    // RegisterWithLangResponse; any other type throws ClassCastException out of
                    // submit.
                    val response = requestResult.response as RegisterWithLangResponse
                    RegistrationResult.RegistrationSuccess(
                        accountID = response.data.accountId,
                        userID = response.data.userId,
                        token = token
                    )
                }
            }
        }
    }

    /**
     * These constants fix the request name, the values sent with every registration, the JSON
     * keys, and the analytics label. They are visible only inside this class.
     */
    private companion object {
        private const val REQUEST_NAME = "_register_with_lang_"
        private const val DEFAULT_COUNTRY = "US"
        private const val CLIENT_VERSION = "12.69"
        private const val USER_PHONENUMBER_PARAM_KEY = "phonenumber_registered"
        private const val NOTIFICATION_TOKEN_KEY = "notificationToken"
        private const val NOTIFICATION_TYPE_KEY = "notificationType"
        private const val NOTIFICATION_STATUS_KEY = "notificationStatus"
        private const val NOTIFICATION_TYPE_VAL = "G"
        private const val SERVER_ERROR_EVENT_TYPE = "Server Error"
    }
}

/**
 * Produces an object with "january" and "july" keys holding the two offsets in minutes, exactly as
 * they are read from TimeZoneOffsets.
 */
private fun TimeZoneOffsets.asJson(): JSONObject = JSONObject().apply {
    put("january", januaryOffsetMinutes)
    put("july", julyOffsetMinutes)
}
