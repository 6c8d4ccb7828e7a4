package com.galvidex.misadex.ui

import android.net.Uri
import android.view.View

/**
 * Common interface over ExoPlayerView and MediaPlayerView. All times are in milliseconds.
 * setMutedAudioState only records the flag for the next prepare or start. setMuted applies it at
 * once and changes audio focus. videoView may be null.
 */
interface VideoPlayer {
    /**
     * Returns a view to display the video.
     *
     * @return The view to display the video.
     */
    val videoView: View?

    /**
     * Sets listener to handle player specific events.
     */
    fun setListener(listener: PlayerListener)

    /**
     * Sets the URI of the video to the UI view, and prepares it to play.
     *
     * @param videoUri the URI of the video.
     */
    fun setVideoURI(videoUri: Uri)

    /**
     * Gets the position of the playback in Milliseconds.
     *
     * @return playback position in milliseconds
     */
    val videoPosition: Long

    /**
     * Gets the duration of video in Milliseconds.
     *
     * @return video duration in milliseconds
     */
    val videoDuration: Long

    /**
     * Seeks to specified time position.
     *
     * @param msec the offset in milliseconds from the start to seek to
     */
    fun seekTo(msec: Long)

    /**
     * Indicates if the playback is running, started and not paused
     *
     * @return true if playback is running
     */
    fun isPlaying(): Boolean

    /**
     * Start playback
     */
    fun start()

    /**
     * Pause playback
     */
    fun pause()


    /**
     * Destroys the player, releases the media player.
     */
    fun destroy()

    /**
     * Set the audio muted or not.
     *
     * This is used to save the last muted status of video ad's audio.
     *
     * @param muted true if audio muted.
     */
    fun setMutedAudioState(muted: Boolean)

    /**
     * Set the audio muted or not.
     *
     * @param muted true if audio muted
     */
    fun setMuted(muted: Boolean)
}
