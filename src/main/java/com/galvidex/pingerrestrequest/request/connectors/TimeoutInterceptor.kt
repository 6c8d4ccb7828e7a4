package com.galvidex.pingerrestrequest.request.connectors

import com.galvidex.pingerrestrequest.request.exception.ResponseTimeoutException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Custom [Interceptor] class responsible for checking and handling timeouts during requests.
 */
class TimeoutInterceptor : Interceptor {

    /**
     * Method responsible for checking responses code.
     *
     * @param chain an [Interceptor.Chain] value.
     * @return a [Response] value.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // 408 Request Timeout
        if (408 == response.code) {
            // A 408 never reaches the caller as a normal response. It surfaces as this exception,
            // and every other code passes through unchanged.
            response.close()
            throw ResponseTimeoutException()
        }
        return response
    }
}
