/*
 * Declares an injectable logging class whose constructor takes a JSON event logger, a Firebase
 * analytics logger, a permission checker, SIM and carrier info and a log-frequency helper, each
 * held as a private field.
 */
package com.galvidex.textfree.call.logging

import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.carrier.SimAndCarrierInfoProvider
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger
import javax.inject.Inject

class SimNumberRecognitionLogger @Inject constructor(
    private val jsonEventLogger: JSONEventLogger,
    private val firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger,
    private val permissionChecker: PermissionChecker,
    private val simAndCarrierInfoProvider: SimAndCarrierInfoProvider,
    private val simRecognitionLogFrequency: SimRecognitionLogFrequency,
) {
}
