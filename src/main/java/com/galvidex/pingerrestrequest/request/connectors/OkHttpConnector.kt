/*
 * Carries out one HTTP request through OkHttp behind the HttpConnector interface. open must run
 * first, because it creates the URL, method, header map and request builder that the setters and
 * execute use. Setters only record headers, body, timeouts and a progress listener. execute then
 * derives a per-call client from the shared one, applies the timeouts and progress interceptor,
 * runs the call synchronously and wraps the response; disconnect cancels that call.
 */
package com.galvidex.pingerrestrequest.request.connectors

import com.galvidex.pingerrestrequest.request.connectors.HttpConnector.ConnectorResponse
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.HttpMethod
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.ForwardingSink
import okio.ForwardingSource
import okio.Source
import okio.buffer
import com.galvidex.utilities.StreamUtils2

class OkHttpConnector @Inject constructor(private val clientBuilder: ClientBuilder) : HttpConnector {

    private lateinit var url: URL
    private lateinit var requestMethod: String
    private lateinit var headers: MutableMap<String, String>
    private lateinit var requestBuilder: Request.Builder
    private var requestBody: RequestBody? = null
    private var call: Call? = null
    private var response: Response? = null
    private var okHttpClientBuilder: OkHttpClient.Builder? = null
    private var progressListener: ProgressListener? = null
    /**
     * Defaults are 15000 ms to connect and 30000 ms to read until a setter changes them.
     */
    private var connectTimeout: Int = HttpConnector.ConnectorDefaults.connectTimeout
    private var readTimeout: Int = HttpConnector.ConnectorDefaults.readTimeout

    /**
     * Applies the configured timeouts to the current client builder.
     */
    private fun applyTimeouts() {
        // Does nothing until execute has created okHttpClientBuilder, so timeout setters take
        // effect only at the next execute.
        okHttpClientBuilder?.connectTimeout(getConnectTimeout().toLong(), TimeUnit.MILLISECONDS)
        okHttpClientBuilder?.readTimeout(getReadTimeout().toLong(), TimeUnit.MILLISECONDS)
        okHttpClientBuilder?.writeTimeout(getReadTimeout().toLong(), TimeUnit.MILLISECONDS)// the write timeout reuses the read timeout
    }

    @Throws(Exception::class)
    override fun execute(): HttpConnector.ConnectorResponse {
        if (requestBody == null && HttpMethod.requiresRequestBody(requestMethod)) {
            requestBody = RequestBody.create(null, "") //workaround OKHttp requiring body to be not null
        }
        // OkHttp's method() throws IllegalArgumentException when a body is given for GET or HEAD.
        requestBuilder.method(requestMethod, requestBody)
        val tmpClient = clientBuilder.build()
        // newBuilder shares the singleton's pool and interceptors, so the timeouts and progress
        // interceptor added here affect only this call.
        okHttpClientBuilder = tmpClient.newBuilder()
        // Called again here because a listener set before execute was only stored while
        // okHttpClientBuilder was still null.
        setProgressListener(progressListener)
        applyTimeouts()
        val tmpCall = okHttpClientBuilder?.build()?.newCall(requestBuilder.build())
        call = tmpCall
        // Blocks until the response headers arrive.
        response = tmpCall!!.execute()
        // Any status, including 4xx and 5xx, comes back as a code without throwing, and the body
        // is left unread for the caller.
        val status = response!!.code
        return ConnectorResponse(status, OkHttpBodyStream(response as Response))
    }

    override fun setReadTimeout(readTimeout: Int) {
        this.readTimeout = readTimeout
    }

    /**
     * Throws UninitializedPropertyAccessException if open has not run.
     */
    override fun getHeaderNames(): Set<String> {
        return headers.keys
    }

    override fun getHeaderValues(key: String): Array<String> {
        // The map keeps only the last value per key while the request builder appends. After
        // addHeader("A","1") and addHeader("A","2") both are sent, but this returns ["2"].
        return arrayOf(headers[key] ?: "")
    }

    override fun setConnectTimeout(connectTimeout: Int) {
        this.connectTimeout = connectTimeout
    }

    override fun addHeader(key: String, value: String) {
        headers[key] = value
        requestBuilder.addHeader(key, value)
    }

    @Throws(IOException::class)
    override fun setRequestBody(array: ByteArray) {
        // A null media type means the body itself contributes no Content-Type.
        requestBody = RequestBody.create(null, array)
    }

    override fun getResponseHeaders(): Map<String, List<String>> {
        // Empty until a response has been received
        return response?.headers?.toMultimap() ?: HashMap()
    }

    @Throws(IOException::class)
    override fun setStreamBody(stream: InputStream, length: Long) {
        requestBody = InputStreamRequestBody(length, stream)
    }

    @Throws(Exception::class)
    override fun open(url: String, requestMethod: String) {
        // URL parsing can throw before any state changes. Reopening replaces URL, method, headers
        // and builder, but the body, listener and timeouts from earlier use stay.
        setUrl(URL(url))
        this.requestMethod = requestMethod
        headers = HashMap()
        requestBuilder = Request.Builder().url(url)
    }

    override fun setProgressListener(listener: ProgressListener?) {
        progressListener = listener
        listener?.let {
            okHttpClientBuilder?.addInterceptor(ProgressInterceptor(it))
        }
    }

    override fun disconnect() {
        // Cancelling from another thread makes a blocked execute or body read fail with an
        // IOException. Before execute there is no call, so nothing happens.
        call?.takeIf { !it.isCanceled() }?.cancel()
    }

    /**
     * Exposes the body of an OkHttp response as a plain stream.
     */
    private inner class OkHttpBodyStream(private val response: Response) : HttpConnector.BodyStreamSource {
        @Throws(IOException::class)
        override fun openStream(): InputStream {
            // Every call returns a stream over the same body, whose bytes can be consumed only
            // once.
            return response.body!!.byteStream()
        }
    }

    /**
     * A length of -1 is passed to OkHttp, which then sends the body chunked.
     */
    private class InputStreamRequestBody(private val length: Long, private val stream: InputStream) : RequestBody() {
        override fun contentType(): MediaType? {
            return null
        }

        override fun contentLength(): Long {
            return length
        }

        @Throws(IOException::class)
        override fun writeTo(sink: BufferedSink) {
            StreamUtils2.copy(stream, sink.outputStream())
        }

        // The stream can be read only once, so OkHttp must not write this body a second time.
        override fun isOneShot(): Boolean = true
    }

    override fun getUrl(): URL {
        return url
    }

    fun setUrl(url: URL) {
        this.url = url
    }

    fun getConnectTimeout(): Int {
        return connectTimeout
    }

    fun getReadTimeout(): Int {
        return readTimeout
    }

    /**
     * Forwards length, type and one-shot status to the wrapped body and counts bytes on their way
     * to the real sink. For a 100-byte body written as 64 then 36 bytes, the listener gets (64,
     * 100, false) then (100, 100, true).
     */
    private class ProgressRequestBody(private val requestBody: RequestBody?, private val progressListener: ProgressListener) : RequestBody() {

        private var countingSink: CountingSink? = null

        override fun contentLength(): Long {
            return requestBody?.contentLength() ?: 0
        }

        override fun contentType(): MediaType? {
            return requestBody?.contentType()
        }

        override fun isOneShot(): Boolean = requestBody?.isOneShot() ?: false

        @Throws(IOException::class)
        override fun writeTo(sink: BufferedSink) {
            countingSink = CountingSink(sink)
            // Bytes written to this buffer reach CountingSink in segment-sized chunks, so progress
            // arrives in those steps.
            val bufferedSink: BufferedSink = countingSink!!.buffer()
            requestBody?.writeTo(bufferedSink)
            // The flush pushes the last buffered bytes through CountingSink, firing the final
            // callback.
            bufferedSink.flush()
        }

        private inner class CountingSink(delegate: BufferedSink) : ForwardingSink(delegate) {
            private var bytesWritten: Long = 0

            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                bytesWritten += byteCount
                progressListener.onProgress(bytesWritten, contentLength(), bytesWritten == contentLength())
            }
        }
    }

    /**
     * Reports progress after each read the caller makes from the response body.
     */
    private class ProgressResponseBody(private val responseBody: ResponseBody?, private val progressListener: ProgressListener) : ResponseBody() {
        private lateinit var bufferedSource: BufferedSource

        override fun contentLength(): Long {
            return responseBody?.contentLength() ?: 0
        }

        override fun contentType(): MediaType? {
            return responseBody?.contentType()
        }

        override fun source(): BufferedSource {
            // Each call wraps the delegate source anew, restarting the byte count at 0.
            bufferedSource = wrapSource(responseBody!!.source()).buffer()
            return bufferedSource
        }

        private fun wrapSource(source: Source): Source {
            return CountingSource(source)
        }

        private inner class CountingSource(delegate: Source) : ForwardingSource(delegate) {
            private var totalBytesRead: Long = 0

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // At end of stream read returns -1, which adds nothing and marks done. Reading 60
                // and then 40 bytes before the end reports (60, L, false), (100, L, false), (100,
                // L, true).
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                progressListener.onProgress(totalBytesRead, contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }
    }

    /**
     * Reports upload progress for requests with a body and download progress only for bodyless
     * ones. execute gives POST-like methods an empty body, so those never report download
     * progress.
     */
    private class ProgressInterceptor(private val listener: ProgressListener) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            return if (request.body != null) {
                chain.proceed(request.newBuilder().method(request.method, ProgressRequestBody(request.body, listener)).build())
            } else {
                val response = chain.proceed(request)
                response.newBuilder().body(ProgressResponseBody(response.body, listener)).build()
            }
        }
    }
}
