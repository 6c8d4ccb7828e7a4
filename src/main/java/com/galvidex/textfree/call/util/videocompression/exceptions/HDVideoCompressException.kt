package com.galvidex.textfree.call.util.videocompression.exceptions

/**
 * Represents all errors that can occur during HD video compression.
 *
 * @param cause The root cause of the failure.
 */
internal class HDVideoCompressException(cause: Throwable) : Exception(cause)
