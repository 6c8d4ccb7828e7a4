package com.galvidex.textfree.call.app

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Knows whether this install holds a pilot number: the number that PSTN-redirected calls arrive
 * from, which lets such a call be shown as the app's own.
 *
 * This version is handed no pilot number anywhere: TFService builds Action.ExpectCall with a null
 * pilotNumber, and nothing sets PilotNumberUpdateObserver's flow. So there is none to hold, and
 * PSTN calls count as undecorated.
 */
@Singleton
class PilotNumberHelper @Inject constructor() {

    fun hasPilotNumber(context: Context): Boolean = false
}
