package internalads

import ad.api.AdHandle

/**
 * A full screen ad that draws itself across the whole screen and closes through [finish].
 */
interface UbInternalAd : AdHandle {

    /**
     * Closes the ad's own screen.
     */
    fun finish()
}
