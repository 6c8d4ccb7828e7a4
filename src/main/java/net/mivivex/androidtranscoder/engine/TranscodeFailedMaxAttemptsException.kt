package net.mivivex.androidtranscoder.engine

/**
 * This exception is thrown when transcoding fails through max attempts.
 */
class TranscodeFailedMaxAttemptsException : Exception()
