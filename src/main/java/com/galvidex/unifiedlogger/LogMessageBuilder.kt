package com.galvidex.unifiedlogger

/**
 * LogMessageBuilder holds a message source for subclasses to emit.
 */
abstract class LogMessageBuilder {

    private var builder = ""

    /** Clears the builder internal. */
    fun clear() {
        builder = ""
    }

    protected fun getBuffer() = builder

    /**
     * Sets the source text and returns this builder.
     */
    fun setSource(source: String): LogMessageBuilder {
        builder = source
        return this
    }

    /**
     * Implemented by subclasses; setSource returns this so it can be chained with emit.
     */
    abstract fun emit(start: Int, end: Int)
}
