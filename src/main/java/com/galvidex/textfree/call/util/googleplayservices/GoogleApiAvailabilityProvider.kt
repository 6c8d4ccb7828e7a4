/*
 * Wraps the Play services call GoogleApiAvailability.getInstance() in an injectable class; both
 * methods return what that call returns.
 */
package com.galvidex.textfree.call.util.googleplayservices

import com.google.android.gms.common.GoogleApiAvailability
import javax.inject.Inject

/**
 * Hands out Google Play services' availability checker.
 */
class GoogleApiAvailabilityProvider @Inject constructor() {

    fun get(): GoogleApiAvailability = GoogleApiAvailability.getInstance()

    fun getGoogleApiAvailability(): GoogleApiAvailability = get()
}
