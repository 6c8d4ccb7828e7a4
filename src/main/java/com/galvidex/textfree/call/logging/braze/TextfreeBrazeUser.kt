package com.galvidex.textfree.call.logging.braze

import app.token.StringProvider
import com.galvidex.common.beans.UserProfile
import javax.inject.Inject

/**
 * Provides the Braze user identifier taken from the user profile.
 */
class TextfreeBrazeUser @Inject constructor(
    private val profile: UserProfile
) : StringProvider {

    /**
     * Read on every call, so it always reflects the profile's current user id.
     */
    override fun getString(): String {
        return profile.userId
    }
}
