/*
 * Plays a video through ExoPlayer inside a StyledPlayerView with controls hidden, and implements
 * VideoPlayer. Player events become PlayerListener calls: ready gives onPrepared, the start of
 * playing gives onStarted, the end gives onCompleted, and errors give onError with the error code
 * name. The audioMuted flag holds the single mute state. It is applied as volume and audio focus
 * when the player becomes ready, when playing starts, and when setMuted changes it. setVideoURI
 * must come before start, and destroy releases the player for good.
 */
package com.galvidex.misadex.ui

import app.misadex.log.AdLog
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.galvidex.misadex.managers.AdManager
import com.galvidex.base.media.AudioFocusManager
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

class ExoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StyledPlayerView(context, attrs), VideoPlayer {
    private val tag = "[ExoPlayerView_" + Integer.toHexString(hashCode()) + "]"
    /**
     * Buffer durations in ms are min 2000, max 2000, 100 to start playing and 200 to resume after
     * a rebuffer, so playback starts on little data. Live playback speed may range from 0.3x to
     * 3x.
     */
    private val player: ExoPlayer = ExoPlayer.Builder(context)
        .setLoadControl(DefaultLoadControl.Builder().setBufferDurationsMs(2000, 2000, 100, 200).build())
        .setMediaSourceFactory(DefaultMediaSourceFactory(context).setLiveMinSpeed(0.3f).setLiveMaxSpeed(3f))
        .build()
    private var listener: PlayerListener? = null
    private var audioMuted = true

    init {
        setPlayer(player)
        this.useController = false

        setShowBuffering(SHOW_BUFFERING_ALWAYS)

        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_READY -> {
                        // Reapplied here because setMutedAudioState may have changed the flag
                        // without touching volume or focus.
                        setAudioMuted(audioMuted)
                        listener?.onPrepared()
                        log("Prepared")
                    }
                    Player.STATE_ENDED -> {
                        // Focus is held only while unmuted, so it is given back only in that case.
                        if (!audioMuted) {
                            AudioFocusManager.abandonAudioFocus(AdManager.getConfig().context.applicationContext)
                        }
                        listener?.onCompleted()
                        log("VideoCompleted")
                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    log("Video playback started")
                    setAudioMuted(audioMuted)
                    listener?.onStarted()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                val errorMsg = "ExoPlaybackException code: " + error.errorCodeName

                listener?.onError(errorMsg)
                log(errorMsg)
            }
        })
    }

    private fun log(message: String) {
        AdLog.debugLog(AdLog.LogArea.BASIC, "$tag $message")
    }

    /**
     * May be null when the view has no surface view.
     */
    override val videoView: View?
        get() = super.getVideoSurfaceView()

    override fun setListener(listener: PlayerListener) {
        this.listener = listener
    }

    override fun setVideoURI(videoUri: Uri) {
        // The source is built with its own factory rather than the player's, so loading uses this
        // HTTP data source, which follows redirects between http and https.
        val dataSourceFactory =
            DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)

        val progressiveMediaSource =
            DefaultMediaSourceFactory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(videoUri))
        player.setMediaSource(progressiveMediaSource)
        player.prepare()
    }

    override val videoDuration: Long
        get() = player.duration

    override val videoPosition: Long
        get() = player.currentPosition

    override fun seekTo(msec: Long) {
        player.seekTo(msec)
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying
    }

    override fun start() {
        player.play()
        log("Start")
    }

    override fun pause() {
        player.pause()
        log("Pause")
    }

    override fun destroy() {
        player.release()
        log("Release ExoPlayer resources.")
    }

    /**
     * Only stores the flag. Volume and focus follow at the next ready or playing event.
     */
    override fun setMutedAudioState(muted: Boolean) {
        audioMuted = muted
    }

    override fun setMuted(mute: Boolean) {
        // Does nothing when the state is unchanged, so focus is not requested or abandoned twice.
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
        player.setVolume(volume)
        log("SetVolume $volume")
    }
}
