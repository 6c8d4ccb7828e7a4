/*
 * Injectable subclass of GetProfileResultHandler that passes every dependency through unchanged
 * and overrides nothing. Its @Inject constructor lets the dependency graph build the handler,
 * while all parsing and saving behaviour stays in the open base class.
 */
package com.galvidex.common.net.requests.settings

import account.api.AccountSettingsRepository
import com.galvidex.common.account.domain.usecase.BlockOrUnblockAccountIfNeeded
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.app.BuildManager
import com.galvidex.utilities.date.PingerDateUtils
import javax.inject.Inject

internal class TextfreeGetProfileResultHandler @Inject constructor(
    buildManager: BuildManager,
    pingerDateUtils: PingerDateUtils,
    profile: FlavorProfile,
    userPreferences: UserPreferences,
    accountNotificationSettingsRepository: AccountSettingsRepository,
    blockOrUnblockAccountIfneeded: BlockOrUnblockAccountIfNeeded
) : GetProfileResultHandler(
    buildManager,
    pingerDateUtils,
    profile,
    userPreferences,
    accountNotificationSettingsRepository,
    blockOrUnblockAccountIfneeded
)
