package com.galvidex.textfree.call.util.audio.recorder

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.RequiresPermission
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.file.AudioFileHandler
import java.io.File
import java.io.IOException
import java.util.logging.Level
import javax.inject.Inject
import recorder.PlaybackListener

/**
 * Records audio from the microphone into an AAC (.m4a) file in the app's recordings directory
 * (AudioFileHandler), one recording at a time. The listener gets a tick about every 100 ms and the
 * finished recording's length and path.
 */
class AudioRecorder @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val audioFileHandler: AudioFileHandler,
) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var mediaRecorder: MediaRecorder? = null
    private var listener: PlaybackListener? = null
    private var recordingFile: File? = null
    private var startTimeMs: Long = 0L
    private var maxDurationMs: Long = 0L

    private val tick = object : Runnable {
        override fun run() {
            if (!isRecording()) return
            val elapsed = SystemClock.elapsedRealtime() - startTimeMs
            if (maxDurationMs in 1..elapsed) {
                stopRecording()
                return
            }
            listener?.onRecordingTick(elapsed)
            mainHandler.postDelayed(this, TICK_INTERVAL_MS)
        }
    }

    fun setListener(listener: PlaybackListener?) {
        this.listener = listener
    }

    fun isRecording(): Boolean = mediaRecorder != null

    /**
     * True once a finished recording's file exists.
     */
    fun hasRecordedAudio(): Boolean = !isRecording() && recordingFile?.exists() == true

    /**
     * Starts a new recording that stops by itself after [maxDurationMs]. A recording already
     * running is stopped first.
     */
    @RequiresPermission(android.Manifest.permission.RECORD_AUDIO)
    fun startRecording(maxDurationMs: Long) {
        if (isRecording()) {
            stopRecording()
        }
        val directory = audioFileHandler.getRecordingsDirectory().apply { mkdirs() }
        val file = File(directory, "audio_${System.currentTimeMillis()}.m4a")
        @Suppress("DEPRECATION")
        val recorder = MediaRecorder()
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(file.absolutePath)
            recorder.prepare()
            recorder.start()
        } catch (e: IOException) {
            pingerLogger.log(Level.SEVERE, "AudioRecorder: could not start recording: ${e.message}")
            recorder.release()
            return
        } catch (e: RuntimeException) {
            pingerLogger.log(Level.SEVERE, "AudioRecorder: could not start recording: ${e.message}")
            recorder.release()
            return
        }
        mediaRecorder = recorder
        recordingFile = file
        this.maxDurationMs = maxDurationMs
        startTimeMs = SystemClock.elapsedRealtime()
        mainHandler.postDelayed(tick, TICK_INTERVAL_MS)
    }

    /**
     * Stops the recording and reports it to the listener. Does nothing when not recording.
     */
    fun stopRecording() {
        val recorder = mediaRecorder ?: return
        mainHandler.removeCallbacks(tick)
        mediaRecorder = null
        val durationMs = SystemClock.elapsedRealtime() - startTimeMs
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            // Stopping right after starting fails because no audio was captured yet.
            pingerLogger.log(Level.WARNING, "AudioRecorder: stop failed: ${e.message}")
            recordingFile?.delete()
        } finally {
            recorder.release()
        }
        val path = recordingFile?.absolutePath.orEmpty()
        mainHandler.post { listener?.onRecordingFinished(durationMs, path) }
    }

    private companion object {
        const val TICK_INTERVAL_MS = 100L
    }
}
