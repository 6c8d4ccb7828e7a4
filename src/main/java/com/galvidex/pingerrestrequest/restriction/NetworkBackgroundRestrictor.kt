package com.galvidex.pingerrestrequest.restriction

import app.background.BackgroundRestrictor2
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the app's foreground state for the network layer. The app starts in the foreground until
 * told otherwise.
 */
@Singleton
class NetworkBackgroundRestrictor @Inject constructor() : BackgroundRestrictor2 {

    @Volatile
    var isAppInBackground: Boolean = false
        private set

    override fun onAppForeground() {
        isAppInBackground = false
    }

    override fun onAppBackground() {
        isAppInBackground = true
    }
}
