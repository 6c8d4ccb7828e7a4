package com.galvidex.textfree.call.settings

import com.galvidex.common.beans.UserProfile
import com.galvidex.common.config.PingerNetworkConfig
import com.galvidex.pingerrestrequest.PRRRequestProvider
import javax.inject.Inject

/**
 * The app's settings that the ad library reads: the signed-in user's profile, the ads host and the
 * app's request plumbing.
 */
class TextFreeSettings @Inject constructor(
    val profile: UserProfile,
    private val networkConfig: PingerNetworkConfig,
    val requestProvider: PRRRequestProvider
) {

    fun getAdsHost(): String = networkConfig.getAdsHost()
}
