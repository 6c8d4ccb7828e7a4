/*
 * Maps a GooglePlayServicesConnectionResult back to a ConnectionResult status code, for code that
 * expects the Play Services integer form.
 */
package com.galvidex.textfree.call.util.googleplayservices.domain

import com.google.android.gms.common.ConnectionResult
import playservices.GooglePlayServicesConnectionResult
import javax.inject.Inject

internal class GooglePlayServicesConnectionResultConverter @Inject constructor() {

    /**
     * Maps a connection result to the matching Google Play Services status code.
     */
    fun toErrorCode(googlePlayServicesConnectionResult: GooglePlayServicesConnectionResult): Int = when (googlePlayServicesConnectionResult) {
        GooglePlayServicesConnectionResult.AVAILABLE -> ConnectionResult.SUCCESS
        // This is not an exact inverse of the repository mapping: every unavailable cause comes
        // back as API_UNAVAILABLE, not the code first reported.
        GooglePlayServicesConnectionResult.NOT_AVAILABLE -> ConnectionResult.API_UNAVAILABLE
        GooglePlayServicesConnectionResult.UPDATE_REQUIRED -> ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
    }
}
