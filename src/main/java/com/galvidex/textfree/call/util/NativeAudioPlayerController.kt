/*
 * Plays downloaded audio through one MediaPlayer that serves one PlaybackController at a time, and
 * reports state and progress back to that controller. playMediaAt leads to setupPlayer, which
 * rebuilds the player when the URL changes, then downloads the file on ioDispatcher and posts
 * setupDataSource to the main-thread handler. The prepared listener then seeks to
 * pendingSeekPosition and starts playback. Progress is polled with main-looper messages tagged
 * with mediaPath, so messages left over from an earlier track are ignored. Request events
 * registered in init stop playback, reset routing or pause, and the routing choice is kept in
 * audioMode and mirrored into audioModeState.
 */
package com.galvidex.textfree.call.util

import android.content.Context
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.engine.GlideException
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.media.AudioFocusManager
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.textfree.call.util.audio.HeadsetReceiver
import com.galvidex.textfree.call.util.helpers.NativePlayerHelper
import com.galvidex.textfree.call.voicemail.PlaybackMode
import com.galvidex.textfree.call.voicemail.SetAudioManagerMode
import com.galvidex.textfree.call.voicemail.UpdateAudioType
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.network.NetworkUtils
import app.result.Result
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier

/**
 * Encapsulates the audio playing logic via native player.
 */
@Singleton
class NativeAudioPlayerController @Inject constructor(
    context: Context,
    private val nativePlayerHelper: NativePlayerHelper,
    private val requestService: RequestService,
    private val pingerLogger: PingerLogger,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val networkUtils: NetworkUtils,
    private val analytics: Analytics,
    private val setAudioManagerModeTask: SetAudioManagerMode,
    private val updateAudioType: UpdateAudioType,
    private val glideFileDownloader: GlideFileDownloader,
    private val voiceManager: VoiceManager,
    private val headsetReceiver: HeadsetReceiver,
    @param:ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) :
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    AudioManager.OnAudioFocusChangeListener,
    Handler.Callback,
    RequestCompletionListener {

    /**
     * The single player instance; null until setupPlayer creates one, and null again after
     * releasePlayer.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var audioUrl: String? = null
    /**
     * Receives state and progress updates; replaced in setupPlayer and cleared by stopPlayback.
     */
    private var playerControl: PlaybackController? = null
    /**
     * Counts setupPlayer calls in a row for the same controller; onError retries only while this
     * is below 3, so after the counter reaches 3 the next error resets it to 0 and is not retried.
     */
    private var playSameControlCount = 0

    /**
     * Main-looper handler with this class as its callback, so progress messages and posted work
     * run on the main thread.
     */
    private val handler: Handler

    /**
     * Holds the same value as audioUrl; used to tag progress messages and by containsMediaUrl.
     */
    var mediaPath: String? = null
        private set

    /**
     * Track length in ms, read once the player is prepared; sets the poll interval and the
     * end-of-track check.
     */
    private var duration = 0
    private val audioManager: AudioManager

    var headsetConnected = false

    /**
     * True while a download is in flight; cleared after the data source is set up or on stop.
     */
    private var downloading = false
    /**
     * Position in ms applied once the player is prepared, then reset to 0; seekTo also stores
     * here, so a seek made before preparation is kept.
     */
    private var pendingSeekPosition: Int = 0
    private var audioMode: PlaybackMode = PlaybackMode.SPEAKER

    // Observable audio mode, HEADSET or SPEAKER.
    private val audioModeState = MutableStateFlow(audioMode)

    private fun dispatchState(state: PlaybackController.PlaybackState) {
        playerControl?.setState(state)
    }

    /**
     * Loads the downloaded file into the existing player and prepares it asynchronously; the
     * prepared listener from setupPlayer then starts playback. Returns early if a stop released
     * the player while the download ran. An IOException stops playback, sends an event and logs
     * the failure to analytics, the logger and crash reports.
     */
    private fun setupDataSource(file: File) {
        prepareAudioFocus()

        if (mediaPlayer == null) {
            return
        }

        try {
            FileInputStream(file).use { fis ->

            mediaPlayer?.apply {
                // reset puts the player back in the idle state, so setDataSource is allowed even
                // on a player that was used before.
                reset()
                setDataSource(fis.fd)
                fis.close()
                setOnErrorListener(this@NativeAudioPlayerController)
                setOnCompletionListener(this@NativeAudioPlayerController)
                // Asynchronous preparation keeps the main thread free; failures arrive through
                // onError.
                prepareAsync()
            }
            }
        } catch (e: IOException) {
            stopPlayback()
            requestService.sendEvent(2204)
            analytics.event("audio_playback_error")
                .into(Firebase)
                .param("type", e.javaClass.simpleName)
                .log()
            pingerLogger.logException(Level.SEVERE, e)
            crashlyticsLogger.log("NativeAudioPlayerController.setupDataSource fileExists = ${file?.exists()}")
            crashlyticsLogger.recordException(e)
        }
    }

    // Setups up the player
    private fun setupPlayer(control: PlaybackController?) {
        // A null control changes nothing.
        control?.let {
            // The same controller as last time increments the retry counter; any other controller
            // resets it to 0.
            playSameControlCount = if (it == playerControl) playSameControlCount + 1 else 0

            // An existing controller that differs is stopped first. This releases the player and
            // clears playerControl, so the check below always builds a new player.
            playerControl?.takeIf { playerControl != control }?.let {
                crashlyticsLogger.log("NativeAudioPlayerController.setupPlayer - replacing player control and stopping playback")
                stopPlayback()
            } ?: run {
                crashlyticsLogger.log("NativeAudioPlayerController.setupPlayer - same player")
            }

            // A new MediaPlayer is built only when there is no URL, the URL changed, or no player
            // exists; otherwise the current player object is kept.
            if (audioUrl == null || audioUrl != it.url || mediaPlayer == null) {
                releasePlayer()
                audioUrl = it.url
                mediaPath = it.url
                playerControl = it
                mediaPlayer = MediaPlayer().apply {
                    setAudioStreamType(AudioManager.STREAM_MUSIC)
                    // Runs after prepareAsync completes: applies routing, reports PLAYING, seeks
                    // to the pending position, starts playback and begins progress polling.
                    setOnPreparedListener { player ->
                        updateAudioType(audioManager, audioMode, headsetConnected)
                        audioModeState.value = audioMode
                        dispatchState(PlaybackController.PlaybackState.PLAYING)
                        player.seekTo(pendingSeekPosition)
                        pendingSeekPosition = 0
                        player.start()
                        // Duration is valid only after preparation; scheduleProgressUpdate depends
                        // on it.
                        this@NativeAudioPlayerController.duration = player.duration
                        scheduleProgressUpdate()
                    }
                }
            }
        }
    }

    /**
     * Polls about MAX_ATTEMPTS times per track, for example a 20000 ms track polls every 20000 /
     * 40 = 500 ms. Any queued poll is removed first, so only one is ever pending.
     */
    private fun scheduleProgressUpdate() {
        handler.removeMessages(MESSAGE_PROGRESS_ID)
        val msg = handler.obtainMessage(MESSAGE_PROGRESS_ID).apply {
            // The path tag lets handleMessage drop polls that belong to an earlier track.
            obj = mediaPath
        }
        handler.sendMessageDelayed(msg, duration / MAX_ATTEMPTS.toLong())
    }

    /**
     * The completion listener is cleared before stop. stop throws IllegalStateException in states
     * such as idle; the finally block still resets, releases and nulls the player.
     */
    private fun releasePlayer() {
        try {
            mediaPlayer?.apply {
                setOnCompletionListener(null)
                stop()
            }
        } catch (exception: IllegalStateException) {
            crashlyticsLogger.logThrowable(exception, "attempt to use #stop on mediaPlayer")
        } finally {
            mediaPlayer?.apply {
                reset()
                release()
            }
            mediaPlayer = null
        }
    }

    /**
     * Stops playback, then records each Glide root cause and sends an event chosen by its type:
     * HTTP failures only when the network is not connected, a missing file, or any other
     * Exception. A null exception only stops playback.
     */
    private fun logDownloadErrors(exception: GlideException?) {
        stopPlayback()

        exception?.rootCauses?.forEach { throwable ->
            crashlyticsLogger.log("NativeAudioPlayerController.playMedia onErrorResponse errorMessage= ${throwable.message}")
            crashlyticsLogger.recordException(throwable)

            when (throwable) {
                is com.bumptech.glide.load.HttpException -> {
                    if (!networkUtils.isNetworkConnected()) {
                        requestService.sendEvent(2151)
                    }
                }

                is FileNotFoundException -> {
                    requestService.sendEvent(2211)
                }

                is Exception -> {
                    requestService.sendEvent(2204)
                }
            }
        }
    }

    /**
     * Schedules playback of the media.
     *
     * @param file The file containing the media to play.
     */
    private fun schedulePlayback(file: File?) {
        // The download finishes on the IO dispatcher, so setup is posted to the main thread; a
        // null file posts nothing.
        file?.let {
            handler.post {
                crashlyticsLogger.log("NativeAudioPlayerController.playMedia onResponse")
                setupDataSource(it)
                downloading = false
            }
        }
    }

    /**
     * Resumes or starts playback of the current media.
     */
    fun resumePlayback() {
        // Does nothing without a player; start on an unprepared player throws
        // IllegalStateException, which is logged and swallowed.
        try {
            mediaPlayer?.apply {
                prepareAudioFocus()
                start()
                dispatchState(PlaybackController.PlaybackState.PLAYING)
                scheduleProgressUpdate()
            }
        } catch (exception: IllegalStateException) {
            crashlyticsLogger.logThrowable(exception, "attempt to use #resumePlayback on mediaPlayer")
        }
    }

    fun seekTo(position: Int) {
        // Stored first so the prepared listener applies it if the player is not ready yet; seeking
        // an unprepared player throws, and this is only logged.
        pendingSeekPosition = position
        try {
            mediaPlayer?.seekTo(position)
        } catch (exception: IllegalStateException) {
            crashlyticsLogger.logThrowable(exception, "attempt to use #seekTo on mediaPlayer")
        }
    }

    /**
     * With a wired headset present, only those entries act and select HEADSET; without one, every
     * device selects SPEAKER. setAudioMode ignores repeats, so the mode changes at most once per
     * call, and an empty device list changes nothing.
     */
    fun updateAudioRoute() {
        // Any wired headset among the output devices selects headset mode; otherwise speaker.
        val hasHeadset = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)?.any {
            it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
        } == true
        audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)?.forEach { audioDeviceInfo ->
            when (audioDeviceInfo.type) {
                AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> {
                    headsetConnected = true
                    setAudioMode(PlaybackMode.HEADSET)
                }

                else -> if (!hasHeadset) {
                    headsetConnected = false
                    setAudioMode(PlaybackMode.SPEAKER)
                }
            }
        }
    }

    /**
     * Does nothing if the mode is unchanged; otherwise applies routing with the current
     * headsetConnected value and publishes the new mode.
     */
    fun setAudioMode(mode: PlaybackMode) {
        if (audioMode == mode) return
        audioMode = mode
        updateAudioType(audioManager, audioMode, headsetConnected)
        audioModeState.value = audioMode
    }

    /**
     * Stops playback and destroys the media.
     */
    fun stopPlayback() {
        // STOPPED is sent while playerControl is still set, so the controller hears it before
        // being dropped, and the player is released before the controller is cleared.
        resetHelper()
        dispatchState(PlaybackController.PlaybackState.STOPPED)
        releasePlayer()
        downloading = false
        playerControl = null
    }

    /**
     * Handles only progress polls. If the tag still matches mediaPath, it reports progress and
     * reschedules until the position reaches duration, then reports full progress once and stops
     * polling. Other messages return false.
     */
    override fun handleMessage(message: Message): Boolean {
        when (message.what) {
            MESSAGE_PROGRESS_ID -> {
                mediaPlayer?.let { player ->
                    val currentPosition = player.currentPosition
                    playerControl?.let { control ->
                        if (mediaPath == message.obj) {
                            if (currentPosition < duration) {
                                control.setProgress(duration, currentPosition)
                                scheduleProgressUpdate()
                            } else {
                                control.setProgress(duration, duration)
                            }
                        }
                    }
                }
                return true
            }
        }
        return false
    }

    val isPlaying: Boolean
        get() = mediaPlayer?.isPlaying == true

    /**
     * Uses Kotlin's nullable equals, so it returns true when both paths are null.
     */
    fun containsMediaUrl(mediaUrl: String?) = mediaPath.equals(mediaUrl)

    // Listeners:

    /**
     * on change audio focus
     * @param arg0 the int is the type of change
     */
    override fun onAudioFocusChange(arg0: Int) {
        //not used
    }

    /**
     * on complete playing media
     * @param mediaPlayer the mediaplayer is the complete one
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        // Stops and releases the player, removes any queued progress poll, then sends a completion
        // event.
        stopPlayback()
        handler.removeMessages(MESSAGE_PROGRESS_ID)
        requestService.sendEvent(2223)
    }

    /**
     * on error playing media
     * @param mediaPlayer the mediaplayer is the faulty one, arg1 is the error code we want to receive
     * @return true if playback is retried after the error
     */
    override fun onError(mediaPlayer: MediaPlayer, arg1: Int, arg2: Int): Boolean {
        // retry playback after error
        return if (playSameControlCount < 3) {
            // Retries by rebuilding the player for the same controller; each retry passes through
            // setupPlayer and raises the counter. Returning false lets MediaPlayer call
            // onCompletion, which stops playback.
            releasePlayer()
            playMedia(playerControl)
            true
        } else {
            playSameControlCount = 0
            false
        }
    }

    /**
     * May run off the main thread, so stop and pause work is posted to the handler. Event 2038 is
     * acted on only while a call is active.
     */
    override fun onRequestCompleted(req: Request, message: Message) {
        when (message.what) {
            2068, 2082 -> {
                handler.post {
                    stopPlayback()
                    resetAudioRoute()
                }
            }

            2038 -> {
                if (!voiceManager.isCallActive) {
                    return
                }
                handler.post {
                    stopPlayback()
                    resetAudioRoute()
                }
            }

            2154 -> {
                handler.post {
                    pausePlayback()
                }
            }
        }
    }

    /**
     * Pauses the current media playback.
     */
    fun pausePlayback() {
        // Acts only while playing; queued progress polls are removed so reported progress stays at
        // the paused position.
        if (isPlaying) {
            try {
                mediaPlayer?.apply {
                    handler.removeMessages(MESSAGE_PROGRESS_ID)
                    dispatchState(PlaybackController.PlaybackState.PAUSED)
                    resetHelper()
                    pause()
                }
            } catch (exception: IllegalStateException) {
                crashlyticsLogger.logThrowable(exception, "attempt to use #pausePlayback on mediaPlayer")
            }
        }
    }

    /**
     * Play given media at the given position on the seek bar.
     *
     * @param control with the media to play.
     * @param position the position to seek to once the media is prepared.
     */
    fun playMediaAt(control: PlaybackController?, position: Int) {
        // Stored before playMedia so the prepared listener seeks to it.
        pendingSeekPosition = position
        playMedia(control)
    }

    /**
     * Plays the given media.
     *
     * @param control with the media to play.
     */
    private fun playMedia(control: PlaybackController?) {
        // Downloads whatever audioUrl holds after setupPlayer; if no URL is set, nothing happens.
        setupPlayer(control)
        crashlyticsLogger.log("NativeAudioPlayerController.playMedia playSameControlCount=$playSameControlCount mediaPath=$mediaPath")

        audioUrl?.let { audioUrl ->
            dispatchState(PlaybackController.PlaybackState.DOWNLOADING)
            downloading = true
            // The download runs on ioDispatcher, and both outcomes return to the main thread
            // through handler.post.
            CoroutineScope(ioDispatcher).launch {
                val result = glideFileDownloader.download(audioUrl)

                if (result is Result.Success) {
                    schedulePlayback(result.data.resource)
                } else {
                    (result as Result.Error).throwable.let { e ->
                        handler.post {
                            logDownloadErrors(e as? GlideException)
                        }
                    }
                }
            }
        }
    }

    fun resetHelper() {
        nativePlayerHelper.reset()
    }

    fun prepareAudioFocus() {
        // Acts only when other music is active and this player is not playing: it prepares the
        // helper and forcibly abandons audio focus.
        if (audioManager.isMusicActive && !isPlaying) {
            nativePlayerHelper.prepare()
            AudioFocusManager.forceAbandonAudioFocus()
        }
    }

    fun resetAudioRoute() {
        pingerLogger.logInfo("reset playback mode")
        val activeCall = voiceManager.activeCall
        // Leaves routing alone during a call that has more than 0 seconds of duration; otherwise
        // sets MODE_NORMAL, turns the speaker off and publishes HEADSET.
        if (activeCall != null && activeCall.callStatistics.callDurationSeconds > 0) {
            return
        }
        setAudioManagerModeTask.setAudioManagerMode(audioManager, AudioManager.MODE_NORMAL)
        audioManager.isSpeakerphoneOn = false
        audioModeState.value = PlaybackMode.HEADSET
    }

    companion object {
        private const val MESSAGE_PROGRESS_ID = 1
        /**
         * Number of progress polls per track; see scheduleProgressUpdate.
         */
        private const val MAX_ATTEMPTS = 40
    }

    /**
     * Registers the headset-plug receiver, creates the main-looper handler, sets MODE_NORMAL and
     * subscribes to four request events, passing Int.MIN_VALUE as the third argument.
     */
    init {
        context.registerReceiver(headsetReceiver, IntentFilter(AudioManager.ACTION_HEADSET_PLUG))

        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        handler = Handler(Looper.getMainLooper(), this)
        setAudioManagerModeTask.setAudioManagerMode(audioManager, AudioManager.MODE_NORMAL)
        requestService.addListener(2038, this, Int.MIN_VALUE)
        requestService.addListener(2068, this, Int.MIN_VALUE)
        requestService.addListener(2154, this, Int.MIN_VALUE)
        requestService.addListener(2082, this, Int.MIN_VALUE)
    }
}
