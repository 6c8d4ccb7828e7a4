/*
 * Reports sign-in state by reading the injected service's isSignedIn flag.
 */
package com.galvidex.common.user

import com.galvidex.textfree.call.app.TFService

import javax.inject.Inject

class IsUserLoggedIn @Inject constructor(
    private val pingerService: TFService
) {
    fun isLoggedIn() = pingerService.isSignedIn
}
