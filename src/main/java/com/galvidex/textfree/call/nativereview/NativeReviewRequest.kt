/*
 * Asks the store's review service for in-app review info and, once it arrives, launches the review
 * flow on the given activity. After that flow finishes, the native rate-us flag is cleared. The
 * request is logged as a technical analytics event.
 */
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
        val request = reviewProvider.requestReviewFlow(reviewManager)

        // The listener runs later; if the request fails, the flow is not launched and the flag
        // stays set.
        request.addOnCompleteListener { reviewTask ->
            if (reviewTask.isSuccessful) {
                val flow = reviewManager.launchReviewFlow(activity, reviewTask.result as ReviewInfo)
                flow.addOnCompleteListener {
                    // Runs when the flow completes, whether or not it succeeded.
                    brazePreferences.setNativeRateUs(false)
                }
            }
        }

        // Logged right away, before the request completes and even if it later fails.
        analytics.logEvent(type = AnalyticsLogger2.AnalyticType.TECHNICAL, eventName = "Native_RateUs_Requested")
    }

}
