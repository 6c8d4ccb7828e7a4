package com.galvidex.textfree.call.util.videocompression.exceptions

/**
 * Represents all errors that can occur during Low video compression
 *
 * @param cause The root cause of the failure.
 */
internal class LowVideoCompressException(cause: Throwable) : Exception(cause)
