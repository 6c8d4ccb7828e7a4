/*
 * Injectable subclass of PostProfileRequestBody that forwards its five dependencies unchanged and
 * overrides nothing, so its bodies match the base class exactly, including the full-profile
 * fallback.
 */
package com.galvidex.common.net.requests.settings

import account.api.AccountSettingsRepository
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.app.BuildManager
import com.galvidex.textfree.call.util.device.DeviceUtils
import com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter
import javax.inject.Inject

class TextfreePostProfileRequestBody @Inject constructor(
    deviceUtils: DeviceUtils,
    vanityPhoneNumberFormatter: VanityPhoneNumberFormatter,
    buildManager: BuildManager,
    profile: FlavorProfile,
    accountNotificationSettingsRepository: AccountSettingsRepository
) : PostProfileRequestBody(
    deviceUtils,
    vanityPhoneNumberFormatter,
    buildManager,
    profile,
    accountNotificationSettingsRepository
)
