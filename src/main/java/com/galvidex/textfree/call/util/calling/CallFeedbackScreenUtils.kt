package com.galvidex.textfree.call.util.calling

import com.galvidex.common.store.preferences.CommunicationPreferences
import javax.inject.Inject
import kotlin.random.Random

/**
 * Decides whether the call quality feedback screen is shown after a call. The server sets the
 * share of calls that get it (communicationPreferences.voiceFeedbackProbability, 0..1).
 */
class CallFeedbackScreenUtils @Inject constructor(
    private val communicationPreferences: CommunicationPreferences
) {
    fun shouldShowFeedbackScreen(): Boolean =
        Random.nextFloat() < communicationPreferences.voiceFeedbackProbability
}
