package com.galvidex.textfree.call.media

interface ToneSource {
    /**
     * Provides complete sound path for the type of tone specified.
     * @param type - type of tone to be provided
     * @return - complete sound path
     */
    fun getSoundPath(type: Int): String = if (type == 1) {
        // Type 1 selects the ringtone, every other type the notification sound.
        getRingtonePath()
    } else {
        getNotificationPath()
    }

    /**
     * Shared default. getSoundPath returns this for every type other than 1, including unknown
     * values, unless an implementation overrides it.
     */
    fun getNotificationPath(): String = "sounds/Pinger_Notification.mp3"

    fun getRingtonePath(): String

    /**
     * Provides file name for various tones / sounds
     * @param type, type of tone to provide name for
     * @return file name as string
     */
    fun getToneFileName(type: Int): String
}
