package net.mivivex.androidtranscoder.engine

/**
 * This exception is thrown when dequeueing pipeline buffers stalls.
 */
class PipelineStallException : Exception()
