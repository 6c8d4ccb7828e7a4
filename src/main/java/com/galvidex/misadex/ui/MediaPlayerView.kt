/*
 * Plays a video through the platform VideoView and implements VideoPlayer with the same listener
 * and mute handling as the ExoPlayer-based view. VideoView callbacks map to PlayerListener:
 * prepared gives onPrepared, the first rendered frame gives onStarted, completion gives
 * onCompleted, and errors give onError. The MediaPlayer passed to the prepared callback is kept so
 * volume can be set; before that, mute changes only affect audio focus. isPlaying is provided by
 * VideoView itself.
 */
package com.galvidex.misadex.ui

import app.misadex.log.AdLog
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView
import com.galvidex.misadex.managers.AdManager
import com.galvidex.base.media.AudioFocusManager

class MediaPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : VideoView(context, attrs), VideoPlayer {
    private val tag = "[AndroidNativeMediaPlayerView_" + Integer.toHexString(hashCode()) + "]"
    private var mediaPlayer: MediaPlayer? = null
    private var listener: PlayerListener? = null
    private var audioMuted = true

    init {
        // Stops VideoView from requesting audio focus itself, leaving focus to setAudioMuted.
        setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)

        setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                mediaPlayer = mp
                setAudioMuted(audioMuted)
                listener?.onPrepared()
                log("Prepared")
            }
        })

        setOnErrorListener(MediaPlayer.OnErrorListener { _, what, extra ->
            val errorMsg = "error what=$what extra=$extra"
            listener?.onError(errorMsg)
            log(errorMsg)
            // Returning true marks the error as handled, so the completion listener is not also
            // called.
            true
        })

        setOnCompletionListener(MediaPlayer.OnCompletionListener {
            if (!audioMuted) {
                AudioFocusManager.abandonAudioFocus(AdManager.getConfig().context.applicationContext)
            }
            listener?.onCompleted()
            log("VideoCompleted")
        })

        setOnInfoListener(MediaPlayer.OnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    log("MEDIA_INFO_BUFFERING_START")
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    log("MEDIA_INFO_BUFFERING_END")
                }
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    log("MEDIA_INFO_VIDEO_RENDERING_START")
                    // The first rendered frame stands in for playback start, and the mute state is
                    // reapplied at that point.
                    setAudioMuted(audioMuted)
                    listener?.onStarted()
                }
                else -> {
                    log("OnInfo $what")
                }
            }
            // Returning false leaves the info event to default handling.
            false
        })
    }

    private fun log(message: String) {
        AdLog.debugLog(AdLog.LogArea.BASIC, "$tag $message")
    }

    override val videoView: View get() = this

    override fun setListener(listener: PlayerListener) {
        this.listener = listener
    }

    /**
     * VideoView reports -1 until the media is in a playable state.
     */
    override val videoDuration: Long
        get() = getDuration().toLong()

    override val videoPosition: Long
        get() = getCurrentPosition().toLong()

    override fun seekTo(msec: Long) {
        // msec is cut to Int, so values past Int.MAX_VALUE (about 24.8 days) wrap.
        super.seekTo(msec.toInt())
    }

    override fun start() {
        super.start()
        log("Start")
    }

    override fun pause() {
        super.pause()
        log("Pause")
    }

    /**
     * Nothing is released here; only a log line is written.
     */
    override fun destroy() {
        log("Destroy")
    }

    override fun setMutedAudioState(muted: Boolean) {
        audioMuted = muted
    }

    override fun setMuted(mute: Boolean) {
        if (audioMuted == mute) {
            return
        }
        audioMuted = mute
        log("MuteAudio $audioMuted")
        setAudioMuted(audioMuted)
    }

    private fun setAudioMuted(muted: Boolean) {
        if (muted) {
            AudioFocusManager.abandonAudioFocus(AdManager.getConfig().context.applicationContext)
        } else {
            AudioFocusManager.requestAudioFocus(AdManager.getConfig().context.applicationContext)
        }

        val volume = if (muted) 0f else 1f
        // mediaPlayer is null until onPrepared. In that case only focus changes, and the volume is
        // left as it is.
        mediaPlayer?.setVolume(volume, volume)
        log("SetVolume $volume")
    }
}
