/*
 * Wraps a FeedbackProbabilityItem as data in a type that extends RequestError.
 */
package com.galvidex.pingerrestrequest.feedback.model

import app.network.error.RequestError

data class GetFeedbackProbabilityResponse(val data: FeedbackProbabilityItem) : RequestError()
