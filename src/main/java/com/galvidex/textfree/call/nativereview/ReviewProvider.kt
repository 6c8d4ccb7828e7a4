package com.galvidex.textfree.call.nativereview

import android.app.Application
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.Task
import javax.inject.Inject

/**
 * Provides the instances to create the [ReviewManager] review manager.
 * */
class ReviewProvider @Inject constructor(
    private val applicationContext: Application
) {

    /**
     * @return new instance of the Review Manager
     * */
    fun createReviewManager(): ReviewManager = ReviewManagerFactory.create(applicationContext)

    /**
     *
     * @return the request to the Google Play In-App Review API to return the
     * [com.google.android.play.core.review.ReviewInfo] object.
     * */
    fun requestReviewFlow(reviewManager: ReviewManager): Task<ReviewInfo> =
        reviewManager.requestReviewFlow()
}
