package com.galvidex.textfree.call.registration.data.repository

import com.galvidex.common.credential.entities.UserCredentials
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.common.util.InstallerPackageNameProvider
import com.galvidex.textfree.call.net.PingerRequestProvider
import com.galvidex.textfree.call.util.device.DeviceUtils
import com.galvidex.textfree.call.util.helpers.PingerStringUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import javax.inject.Inject
import registration.RegistrationOutcome
import requests.RegisterRequest
import requests.ReservedNumberRequest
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
    private val pingerRequestProvider: PingerRequestProvider,
    private val installerPackageNameProvider: InstallerPackageNameProvider,
) : AccountRepository {

    override suspend fun register(
        userCredentials: UserCredentials,
        accountType: AccountType?,
        attestationInfo: AttestationResult?,
        reCaptchaToken: String?
    ): RegistrationOutcome {

        // The country is fixed to "US". A new 10-character random string is generated on every
        // call, so a repeated registration sends a different value. Device details come from
        // persistent device preferences. The two positional nulls leave those fields unset.
        val registrationRequest = RegisterRequest(
            "US",
            pingerStringUtils.randomString(10),
            persistentDevicePreferences.language,
            persistentDevicePreferences.deviceName,
            persistentDevicePreferences.deviceModel,
            persistentDevicePreferences.osVersion,
            persistentDevicePreferences.installationId,
            null,
            null,
            email = userCredentials.email,
            password = userCredentials.password,
            deviceId = deviceUtils.deviceId(),
            accountType = accountType?.value,
            attestationInfo = attestationInfo,
            reCaptchaToken = reCaptchaToken,
            channel = userCredentials.channel,
            installerPackageName = installerPackageNameProvider.getInstallerPackageName(),
        )

        // The reply is typed as Unit, so none of its content is read here.
        pingerRequestProvider.sendRequest<Unit>("register_with_lang", registrationRequest)

        // This is reached only if sendRequest returns without throwing. The outcome carries no
        // data from the server.
        return RegistrationOutcome
    }

    override fun postReservedNumber(reservedNumber: String, token: String?, isForced: Boolean) {
        // The raw input is formatted first. The normalizer then receives the formatted string, not
        // the original input.
        val inputArea = phoneNumberFormatter.format(reservedNumber, true)
        val normalizedNumber = phoneNumberNormalizer.normalize(inputArea, true)
        val request = ReservedNumberRequest(normalizedNumber, token, isForced)
        // Posted with retry enabled. The result is typed Any and ignored, so this method reports
        // nothing back to the caller.
        pingerRequestProvider.postRequest<Any>(
            URL = "post_phone_number",
            requestbody = request,
            retry = true
        )
    }
}
