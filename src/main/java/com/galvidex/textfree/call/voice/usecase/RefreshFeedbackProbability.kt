/*
 * Fetches the voice feedback probability through the request provider and stores it in
 * communication preferences. The time of that fetch goes into user preferences. When the check is
 * requested, a fetch stored within the last 24 hours makes the call return early, so the stored
 * timestamp throttles requests. invoke suspends on the IO dispatcher until the work is done, while
 * invokeAsync starts the same work without waiting.
 */
package com.galvidex.textfree.call.voice.usecase

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.store.preferences.CommunicationPreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.feedback.model.GetFeedbackProbabilityResponse
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RefreshFeedbackProbability @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val communicationPreferences: CommunicationPreferences,
    private val userPreferences: UserPreferences,
    private val systemTimeProvider: SystemTimeProvider,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) {
    suspend operator fun invoke(shouldCheckLastRequestCall: Boolean) = withContext(
        coroutineDispatcherProvider.ioDispatcher
    ) {
        // For example, if the last fetch was stored at time T, a checked call at T + 23 h returns
        // early, while one at T + 25 h fetches again. Passing false skips this check.
        if (shouldCheckLastRequestCall &&
            userPreferences.scheduleFeedbackProbabilityRequest + 24.hours.inWholeMilliseconds > systemTimeProvider.currentTimeMillis()
        ) {
            return@withContext
        }

        // Only a success result updates preferences. Any other result leaves both the value and
        // the timestamp unchanged, so the next checked call tries again instead of waiting 24
        // hours.
        when (val result = prrRequestProvider.executeRequest("get_feedback_probability")) {
            is RequestResult.SuccessResult -> {
                (result.response as GetFeedbackProbabilityResponse).data.proportion.also { percent ->
                    communicationPreferences.voiceFeedbackProbability = percent
                    // The timestamp is written after the probability, recording when the stored
                    // value was fetched.
                    userPreferences.scheduleFeedbackProbabilityRequest =
                        systemTimeProvider.currentTimeMillis()
                }
            }

            else -> Unit
        }
    }

    /**
     * This returns at once and gives the caller no way to wait for or observe the refresh.
     */
    fun invokeAsync(shouldCheckLastRequestCall: Boolean) {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            this@RefreshFeedbackProbability.invoke(shouldCheckLastRequestCall)
        }
    }
}
