/*
 * Updates the user's signature on the shared profile object, in the user repository and through
 * the profile updater, then logs whether a signature is set.
 */
package com.galvidex.common.settings.action

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.net.requests.settings.RequestField
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.util.ProfileUpdater
import kotlin.text.isBlank

class UpdateSignatureAction(
    private val signature: String,
    private val userRepository: FlavorUserRepository,
    private val profileUpdater: ProfileUpdater,
    private val analytics: AnalyticsLogger2,
    private val profile: UserProfile
) : SuspendTask {
    override suspend fun execute() {
        // Returns early when unchanged, so a repeat value triggers no repository write, update
        // request or analytics event.
        if (profile.signature == signature) return

        profile.signature = signature
        userRepository.updateUser { it.copy(signature = signature) }
        // fetch() runs only after updateUser has applied the new signature.
        userRepository.fetch()
        profileUpdater.update(setOf(RequestField.Signature(signature)))
        analytics.logEvent(
            AnalyticsLogger2.AnalyticType.CLIENT, "signature",
            "signature" to (if (signature.isBlank()) "no signature" else "has signature")
        )
    }
}
