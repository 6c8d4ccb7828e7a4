package com.galvidex.textfree.call.nativereview

import android.app.Application
import b9.a_2
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import f9.d_2
import javax.inject.Inject

/**
 * Provides the instances to create the [b9.a_2] review manager.
 * */
class ReviewProvider @Inject constructor(
    private val applicationContext: Application
) {

    /**
     * @return new instance of the Review Manager
     * */
    fun createReviewManager(): a_2 = ReviewManagerFactory.create(applicationContext)

    /**
     *
     * @return the request to the Google Play In-App Review API to return the
     * [com.google.android.play.core.review.ReviewInfo] object.
     * */
    fun requestReviewFlow(reviewManager: a_2): d_2<ReviewInfo?> =
        reviewManager.a()
}
