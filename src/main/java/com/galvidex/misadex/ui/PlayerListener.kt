package com.galvidex.misadex.ui

/**
 * Both player views call these on state changes. onError receives text built from the player's
 * error codes.
 */
interface PlayerListener {
    /**
     * This method is called when the media player ready to play, but the playback is not started.
     */
    fun onPrepared()

    /**
     * This method is called when the video playing started.
     */
    fun onStarted()

    /**
     * This method is called when the video playback completed, video is ended.
     */
    fun onCompleted()

    /**
     * This method is called when an error occurred.
     */
    fun onError(message: String?)
}
