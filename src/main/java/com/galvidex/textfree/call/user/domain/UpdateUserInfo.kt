/*
 * Writes a true flag under the given key for the current user, except when the stored info has
 * first_tapped_off_net_contact set but sent_text_message unset; then it returns without writing.
 */
package com.galvidex.textfree.call.user.domain

import com.galvidex.common.bean.FlavorProfile
import toothpick.InjectConstructor

@InjectConstructor
class UpdateUserInfo(
    private val flavorProfile: FlavorProfile,
    private val userInfoRepository: UserInfoRepository
) {
    suspend operator fun invoke(key: String) {
        val userId = flavorProfile.getUserId()
        val info = userInfoRepository.getUserInfo(userId)
        if (info.isSet("first_tapped_off_net_contact") && !info.isSet("sent_text_message"))
            return
        else
            userInfoRepository.setUserInfo(key, true, userId)
    }
}
