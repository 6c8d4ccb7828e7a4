package recorder

/**
 * Told of an audio recording's progress and end by AudioRecorder, on the main thread.
 */
interface PlaybackListener {

    /**
     * Called about every 100 ms while recording, with the time recorded so far.
     */
    fun onRecordingTick(currentlyRecordedTimeMs: Long)

    /**
     * Called once when the recording stops, by request or because it reached its maximum length.
     */
    fun onRecordingFinished(totalDurationMs: Long, recordingFilePath: String)
}
