package ffmpeg

/**
 * An ffmpeg command could not run or ended with a non-zero exit code.
 */
class FFmpegException(message: String, cause: Throwable? = null) : Exception(message, cause)
