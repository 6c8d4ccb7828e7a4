/*
 * Callback that hands the received ResolvableApiException to the fragment's Smart Lock resolution;
 * the ConsumableValue wrapper argument is ignored.
 */
package com.galvidex.textfree.call.registration.view

import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.base.util.ConsumableValue

internal class ResolvableExceptionHandler(private val fragment: RegisterWithEmailFragment) : (ConsumableValue<ResolvableApiException>, ResolvableApiException) -> Unit {
    override fun invoke(
        t1: ConsumableValue<ResolvableApiException>,
        t2: ResolvableApiException
    ) {
        fragment.startSmartLockResolution(t2)
    }
}
