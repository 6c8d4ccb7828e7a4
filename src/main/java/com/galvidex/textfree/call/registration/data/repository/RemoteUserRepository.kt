/*
 * Sends registration requests to the server. postPhoneNumber formats and normalizes a reserved
 * number, then fires a tracked request. create gathers device, locale, notification and
 * attestation data into one RegisterWithLangParam, sends it on the IO dispatcher and maps the
 * RequestResult into a CreateUserResult. The nonce generated in create is both sent with the
 * request and returned on success.
 */
package com.galvidex.textfree.call.registration.data.repository

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.providers.LocaleProvider
import com.galvidex.base.util.PingerUtilityHelper
import com.galvidex.base.util.requestNameParam
import com.galvidex.base.util.toJsonObject
import com.galvidex.common.credential.entities.UserCredentials
import com.galvidex.common.store.preferences.FcmPreferences
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.register.model.RegisterWithLangParam
import com.galvidex.pingerrestrequest.register.wrapper.RegisterWithLangResponse
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.net.PingerRequestProvider
import com.galvidex.textfree.call.util.SystemPropertiesUtils
import com.galvidex.textfree.call.util.device.DeviceUtils
import com.galvidex.textfree.call.util.helpers.PingerStringUtils
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import iq.PostPhoneNumberParam
import javax.inject.Inject
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.slf4j.MDC
import qr.UserRepository
import rr.CreateUserResult
import accountinfo.AccountType
import attestation.AttestationResult

internal class RemoteUserRepository @Inject constructor(
    private val pingerStringUtils: PingerStringUtils,
    private val deviceUtils: DeviceUtils,
    private val persistentDevicePreferences: PersistentDevicePreferences,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val pingerRequestProvider: PingerRequestProvider,
    private val prrRequestProvider: PRRRequestProvider,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val localeProvider: LocaleProvider,
    private val systemPropertiesUtils: SystemPropertiesUtils,
    private val analytics: PingerUtilityHelper,
    private val fcmPreferences: FcmPreferences,
    private val pingerDateUtils: PingerDateUtils,
) : UserRepository {

    /**
     * This method does not suspend and returns nothing, so the outcome of the request stays inside
     * PingerRequestProvider.
     */
    override fun postPhoneNumber(
        reservedNumber: String,
        source: String?,
        sendSms: Boolean
    ) {
        val formattedNumber = phoneNumberFormatter
            .format(reservedNumber, true)
        // The normalizer works on the formatter's output rather than on the raw reserved number.
        val phoneNumber = phoneNumberNormalizer
            .normalize(formattedNumber, true)

        val sharedPostPhoneNumber = PostPhoneNumberParam(
            phoneNumber = phoneNumber,
            source = source,
            sendSMS = sendSms
        )
        pingerRequestProvider.postPhoneNumber(
            "post_phone_number",
            sharedPostPhoneNumber = sharedPostPhoneNumber,
            isTracking = true
        )
    }

    override suspend fun create(
        userCredentials: UserCredentials,
        accountType: AccountType?,
        attestationInfo: AttestationResult,
        reCaptchaToken: String
    ): CreateUserResult {
        // Preference reads, building the request and the network send all run on the IO
        // dispatcher, and the mapped result becomes the value of create.
        return withContext(coroutineDispatcherProvider.io()) {
            // Ten random characters for this registration; the same value is returned in
            // CreateUserResult.Success.
            val nonce = pingerStringUtils.generateRandomString(10)
            val locale = localeProvider.locale.toString()
            // A missing mhid is sent as an empty string, not null.
            val mhid = persistentDevicePreferences.mhid.orEmpty()
            val osVersion = persistentDevicePreferences.osVersion
            val deviceModel = persistentDevicePreferences.deviceModel
            val deviceBrand = deviceUtils.deviceBrand
            val email = userCredentials.email
            val phoneNumber = userCredentials.phoneNumber
            // Null when no account type is given.
            val accountKindId = accountType?.value
            val notificationLocale = persistentDevicePreferences.notificationLocale
            val appLocale = persistentDevicePreferences.appLocale
            val safetyNetProperties = systemPropertiesUtils.getSafetyNetProperties(attestationInfo)
            // The registered number goes into the SLF4J MDC of the current thread only when it is
            // present.
            userCredentials.registeredPhoneNumber?.let {
                MDC.put("phonenumber_registered", it)
            }
            val properties = safetyNetProperties.toJsonObject()
            val miscData = JSONObject().apply {
                // org.json removes a key that is put with null, so JSONObject.NULL keeps
                // notificationToken present as a JSON null when no FCM token is stored.
                put("notificationToken", fcmPreferences.token ?: JSONObject.NULL)
                put("notificationType", "G")
                // 1 when a token exists and 0 otherwise, matching the token field above.
                put("notificationStatus", if (fcmPreferences.token != null) 1 else 0)
            }
            val currentTime = pingerDateUtils.getTimeZoneInfo().toJson()

            // The fields map as follows: the locale string goes in pinId, the email in token, the
            // notification locale in localeId and the time-zone JSON in tzOffset.
            val sharedRegisterWithLangParam = RegisterWithLangParam(
                network = "US",
                pinId = locale,
                nonce = nonce,
                mhid = mhid,
                osVersion = osVersion,
                pingerVersion = "12.43.1",
                phoneModel = deviceModel,
                phoneMake = deviceBrand,
                reCaptchaToken = reCaptchaToken,
                token = email,
                accountKindId = accountKindId,
                phoneNumber = phoneNumber,
                appLocale = appLocale,
                localeId = notificationLocale,
                miscData = miscData,
                tzOffset = currentTime,
                properties = properties
            )

            val result = prrRequestProvider.sendRequest(
                "_register_with_lang_",
                sharedRegisterWithLangParam
            )

            // The when covers both RequestResult branches handled here, and its value becomes the
            // result of withContext.
            when (result) {
                is RequestResult.Failure -> {
                    // A Failure without errorInfo falls back to a default ErrorInfo, so its
                    // status, code and message can still be read below.
                    val errorInfo = result.errorInfo ?: tl.ErrorInfo()
                    // A failure that carries status 200 is reported as EmptyResponse and is not
                    // logged. Any other status logs a technical "Server Error" event and returns
                    // Error with the status, the error code and the message, with a null message
                    // turned into an empty string.
                    if (errorInfo.statusCode == 200) CreateUserResult.EmptyResponse
                    else {
                        analytics.logEvent(
                         PingerUtilityHelper.EventType.TECHNICAL,
                        "Server Error",
                        requestNameParam("Register With Lang")
                        )
                        CreateUserResult.Error(errorInfo.statusCode, errorInfo.errorCode, errorInfo.message.orEmpty())
                    }
                }
                is RequestResult.Success<*> -> {
                    // A Success is assumed to carry a RegisterWithLangResponse; any other response
                    // type makes this cast throw ClassCastException.
                    val registerWithLangResponse = result.response as RegisterWithLangResponse

                    CreateUserResult.Success(
                        accountId = registerWithLangResponse.data.accountId,
                        userId = registerWithLangResponse.data.userId,
                        nonce = nonce
                    )
                }
            }
        }
    }
}
