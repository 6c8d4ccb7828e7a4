package com.galvidex.textfree.call.registration.data.repository

/**
 * Signals that an error occurred while performing reCAPTCHA flow.
 *
 * @param statusCode Status code signalling the error.
 */
data class ReCaptchaException(val statusCode: Int) : Exception()
