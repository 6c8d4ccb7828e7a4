package com.galvidex.common.user.domain.usecases

import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.net.requests.settings.RequestField
import com.galvidex.textfree.call.util.ProfileUpdater
import java.util.Locale
import javax.inject.Inject

/**
 * Sends the device's language to the server when it differs from the language the profile holds.
 */
class RefreshUserLanguage @Inject constructor(
    private val flavorProfile: FlavorProfile,
    private val profileUpdater: ProfileUpdater
) {

    fun refresh() {
        val deviceLanguage = Locale.getDefault().language
        if (deviceLanguage.isNotEmpty() && deviceLanguage != flavorProfile.getLanguage()) {
            profileUpdater.update(setOf(RequestField.Language(deviceLanguage)))
        }
    }
}
