/*
 * Builds a batch request in which every given request reports to one shared completion listener.
 * Also formats a device name from the build manufacturer and model.
 */
package com.galvidex.textfree.call.util.helpers

import android.os.Build
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.net.requests.BaseUrlRequest
import com.galvidex.common.net.requests.DefaultBatchRequest
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import config.BuildConfig
import debug.Preconditions

@Singleton
class RequestHelper @Inject constructor() {

    /**
     * @param requestListener the listener.
     * @param apiRequestsToBeBatched  the api requests to be batched
     */
    fun batchRequests(requestListener: RequestCompletionListener?, vararg apiRequestsToBeBatched: BaseUrlRequest?): DefaultBatchRequest {
        // The condition is false in every release build, whatever the listener.
        Preconditions.check(BuildConfig.DEBUG && requestListener != null, "the listener should be valid!")
        val batchRequest = DefaultBatchRequest()

        // With a null listener the returned batch stays empty and none of the requests are added.
        if (requestListener != null) {
            for (request in apiRequestsToBeBatched) {
                // Null entries are skipped here but are still passed on to addRequestArray.
                request?.completionListener = requestListener
            }

            batchRequest.addRequestArray(*apiRequestsToBeBatched)
        }

        return batchRequest
    }

    /**
     * @return the device's manufacturer and model
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Avoids repeating the maker when the model already starts with it: "Google" with "Pixel
        // 7" gives "Google Pixel 7", while "samsung" with "samsung-x" gives "Samsung-x".
        return if (model.startsWith(manufacturer)) {
            model.capitalizeFirstChar()
        } else {
            "${manufacturer.capitalizeFirstChar()} $model"
        }
    }

    // Title-cases the first character with the default locale
    private fun String.capitalizeFirstChar(): String {
        return replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    }
}
