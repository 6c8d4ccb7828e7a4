package com.galvidex.textfree.call.net.requests.log

import com.galvidex.voice.system.CallStatisticsSnapshot
import javax.inject.Inject

/**
 * Sends the call quality feedback that the user gives on the feedback screen, together with the
 * statistics of the call it is about (set first with [setCallStatistics]).
 */
class VoiceFeedbackManager @Inject constructor() {

    private var callStatistics: CallStatisticsSnapshot? = null

    fun setCallStatistics(callStatistics: CallStatisticsSnapshot?) {
        this.callStatistics = callStatistics
    }

    fun sendFeedback(rating: RatingFeedback.Rating, answers: Array<String>, calledPhone: String?, sipCallId: String?) {
        RatingFeedback(rating, answers, calledPhone, sipCallId, callStatistics).send()
    }
}
