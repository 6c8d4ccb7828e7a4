package com.galvidex.textfree.call.registration.data.repository

import com.galvidex.base.providers.LocaleProvider
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.credential.entities.UserCredentials
import com.galvidex.common.net.requests.RegisterWithLangRequest
import com.galvidex.common.store.preferences.FcmPreferences
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.textfree.call.net.requests.phone.ReservedNumberRequest
import com.galvidex.textfree.call.util.device.DeviceUtils
import com.galvidex.textfree.call.util.helpers.PingerStringUtils
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import javax.inject.Inject
import registration.RegistrationOutcome
import requests.RegisterRequest
import registration.AccountRepository
import accountinfo.AccountType
import attestation.AttestationResult

/**
 * Remote implementation of [AccountRepository].
 */
class RemoteAccountRepository @Inject constructor(
    private val pingerStringUtils: PingerStringUtils,
    private val deviceUtils: DeviceUtils,
    private val persistentDevicePreferences: PersistentDevicePreferences,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val fcmPreferences: FcmPreferences,
    private val pingerDateUtils: PingerDateUtils,
    private val localeProvider: LocaleProvider,
    private val crashlyticsLogger: CrashlyticsLogger,
) : AccountRepository {

    override suspend fun register(
        userCredentials: UserCredentials,
        accountType: AccountType?,
        attestationInfo: AttestationResult?,
        reCaptchaToken: String?
    ): RegistrationOutcome {

        // The country is fixed to "US". A new 10-digit pin is generated on every call, so a
        // repeated registration sends a different value. Device details come from persistent
        // device preferences; no first or last name is sent.
        val registrationRequest = RegisterRequest(
            "US",
            pingerStringUtils.randomDigits(10),
            persistentDevicePreferences.installationId,
            deviceUtils.deviceId(),
            persistentDevicePreferences.getDeviceModel(),
            persistentDevicePreferences.getOsVersion(),
            email = userCredentials.email,
            password = userCredentials.password,
            accountType = accountType?.value,
            propertySource = attestationInfo,
            reCaptcha = reCaptchaToken,
        )

        // Runs on the caller's thread; the reply (message 1047, success or error) goes to the
        // request's listeners, so none of its content is read here.
        RegisterWithLangRequest(
            registrationRequest,
            fcmPreferences,
            deviceUtils,
            pingerDateUtils,
            localeProvider,
            crashlyticsLogger
        ).call()

        // The outcome carries no data from the server.
        return RegistrationOutcome
    }

    override fun postReservedNumber(reservedNumber: String, token: String?, isForced: Boolean) {
        // The raw input is formatted first. The normalizer then receives the formatted string, not
        // the original input.
        val inputArea = phoneNumberFormatter.format(reservedNumber, true)
        val normalizedNumber = phoneNumberNormalizer.normalizeDigits(inputArea, true)
        val request = ReservedNumberRequest(normalizedNumber, token, isForced)
        // Queued with retry on network failure; its result (message 2095) goes to the request's
        // listeners, so this method reports nothing back to the caller.
        request.setRetryOnFailure(true)
        request.send()
    }
}
