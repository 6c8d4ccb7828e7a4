package com.galvidex.textfree.call.nativereview

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.store.preferences.BrazePreferences
import javax.inject.Inject

class NativeReviewRequest @Inject constructor(
    private val reviewProvider: ReviewProvider,
    private val brazePreferences: BrazePreferences,
    private val analytics: AnalyticsLogger2,
) {

    fun requestReview(activity: Activity) {
        val reviewManager = reviewProvider.createReviewManager()
        val request = reviewProvider.requestReviewFlow2(reviewManager)

        request.a { reviewTask ->
            if (reviewTask.i()) {
                // The cast throws ClassCastException if the value is not a ReviewInfo.
                val flow = reviewManager.b(activity, reviewTask.g() as ReviewInfo)
                flow.a {
                    // The flag is cleared only inside the inner callback. If the outer check
                    // fails, it stays set.
                    brazePreferences.isNativeRateUs = false
                }
            }
        }

        // This is logged on every call, whatever the callbacks later do.
        analytics.logEvent(analyticType = AnalyticsLogger2.AnalyticType.TECHNICAL, eventKey = "Native_RateUs_Requested")
    }

}
