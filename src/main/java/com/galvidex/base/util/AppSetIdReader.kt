/*
 * Reads the device's App Set ID through Google Play services and caches it as "scope_id" for the
 * life of the singleton. Callers suspend until the ID arrives, and get null if it takes longer
 * than 5000 ms.
 */
package com.galvidex.base.util

import android.app.Application
import com.google.android.gms.appset.AppSet
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

@Singleton
class AppSetIdReader @Inject constructor(
    private val application: Application
) {

    private var appSetId: String? = null

    /**
     * The timeout also cancels the suspended continuation, so a late success no longer resumes the
     * caller.
     */
    suspend fun readAppSetIdOrNull(): String? = withTimeoutOrNull(5000L) {
        suspendCancellableCoroutine<String> { continuation ->
            val cachedId = appSetId
            if (cachedId != null) {
                continuation.resume(cachedId)
                return@suspendCancellableCoroutine
            }

            val client = AppSet.getClient(application.applicationContext)
            val result = client.appSetIdInfo

            result.addOnSuccessListener { info ->
                val value = "${info.scope}_${info.id}"
                appSetId = value
                continuation.resume(value)
            }
        }
    }
}
