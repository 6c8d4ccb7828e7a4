package com.galvidex.textfree.call.app

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's TFService: signed in while its profile holds a logged-in user.
 */
@Singleton
class CommonTfService @Inject constructor() : TFService() {

    override fun isSignedIn(): Boolean = profile.isLoggedIn()
}
