/*
 * Writes one user-info entry under the flavor's country code. With a null or empty country code
 * nothing is written. Otherwise the stored info for that country decides whether the write goes
 * through, so a caller gets no signal of the outcome.
 */
package com.galvidex.textfree.call.user.domain.usecases

import com.galvidex.common.bean.FlavorProfile
import userinfo.UserInfoRepository
import toothpick.InjectConstructor

@InjectConstructor
class UpdateUserInfo(
    private val flavorProfile: FlavorProfile,
    private val userInfoRepository: UserInfoRepository,
) {

    /**
     * userInfoValue defaults to true, so passing only a key sets a flag.
     */
    suspend operator fun invoke(infoKey: String, userInfoValue: Any = true) {
        val countryCode = flavorProfile.countryCode
        if (countryCode.isNullOrEmpty()) return
        // Read fresh on every call so the gate reflects the latest stored flags.
        val localUserInfo = userInfoRepository.getUserInfo(countryCode)
        // Skip the update while an off-net contact was tapped but no text message was sent yet
        if (!localUserInfo.getBoolean("first_tapped_off_net_contact") || localUserInfo.getBoolean("sent_text_message")) {
            userInfoRepository.updateUserInfo(
                infoKey,
                userInfoValue,
                countryCode,
            )
        }
    }
}
