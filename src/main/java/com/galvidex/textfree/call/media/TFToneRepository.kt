/*
 * Supplies fixed tone asset paths and names for ToneSource.
 */
package com.galvidex.textfree.call.media

import javax.inject.Inject

class TFToneRepository @Inject constructor() : ToneSource {

    override fun getRingtonePath(): String = "sounds/Pinger_Ringtone.mp3"

    /**
     * Returns the same file name whatever the type.
     */
    override fun getToneFileName(type: Int) = "Pinger.mp3"
}
