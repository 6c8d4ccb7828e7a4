package com.galvidex.pingerrestrequest.request.connectors

import java.io.IOException
import java.io.InputStream
import java.net.URL

/**
 * Abstraction layer above the HTTP calls.
 */
interface HttpConnector {

    @Throws(Exception::class)
    fun open(url: String, requestMethod: String)
    fun addHeader(key: String, value: String)

    /**
     * Set how long to try connecting before failing.
     *
     * @param connectTimeout Milliseconds until the connection attempt times out.
     */
    fun setConnectTimeout(connectTimeout: Int)

    /**
     * In milliseconds, like the connect timeout; defaults come from ConnectorDefaults.
     */
    fun setReadTimeout(readTimeout: Int)
    @Throws(IOException::class)
    fun setRequestBody(array: ByteArray)
    @Throws(IOException::class)
    fun setStreamBody(stream: InputStream, length: Long)
    fun setProgressListener(listener: ProgressListener?)
    fun getUrl(): URL

    fun getHeaderNames(): Set<String>
    fun getHeaderValues(key: String): Array<String>

    @Throws(Exception::class)
    fun execute(): ConnectorResponse
    fun getResponseHeaders(): Map<String, List<String>>

    fun disconnect()

    /**
     * Holds the status and a source for the body; no body stream is opened until openStream is
     * called.
     */
    class ConnectorResponse @JvmOverloads constructor(
        val responseCode: Int,
        private val isc: BodyStreamSource,
        private val contentLength: Long = -1L,
    ) {

        @Throws(IOException::class)
        fun openStream(): InputStream {
            // The caller owns the returned stream and must close it.
            return isc.openStream()
        }

        fun getContentLength(): Long = contentLength
    }

    /**
     * Default timeouts for a connector, in milliseconds.
     */
    companion object ConnectorDefaults {

        val connectTimeout: Int
            get() = DEFAULT_CONNECT_TIMEOUT

        val readTimeout: Int
            get() = DEFAULT_READ_TIMEOUT

        /**
         * 15000 ms is 15 seconds.
         */
        private const val DEFAULT_CONNECT_TIMEOUT = 15000
        /**
         * 30000 ms is 30 seconds.
         */
        private const val DEFAULT_READ_TIMEOUT = 30000
    }

    /**
     * Source of a plain response body stream.
     * Whoever opens the stream is responsible for closing it, otherwise it leaks.
     */
    interface BodyStreamSource {
        @Throws(IOException::class)
        fun openStream(): InputStream
    }

}
