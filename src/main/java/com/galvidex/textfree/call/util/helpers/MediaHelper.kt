package com.galvidex.textfree.call.util.helpers

import android.content.Context
import app.conversation2.MediaType
import app.resources.StringIds
import debug.Assertions
import debug.BuildConfigFlags
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.MediaContentType
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.providers.URLProvider
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URLConnection
import java.util.logging.Level
import javax.inject.Inject

/**
 * Helper class for media related tasks.
 */
class MediaHelper @Inject constructor(
    private val context: Context,
    private val logger: PingerLogger,
    private val groupUtils: GroupUtils,
    private val urlProvider: URLProvider,
) {

    private fun getMediaTypeLabel(mediaType: MediaType): String {
        val resources = context.resources
        return when {
            // Image and Gif share one label. Any type not listed falls back to the
            // unsupported-media text.
            mediaType == MediaType.Image || mediaType == MediaType.Gif ->
                resources.getString(StringIds.sent_image)
            mediaType == MediaType.Video -> resources.getString(StringIds.sent_video)
            mediaType == MediaType.Audio -> resources.getString(StringIds.audio_message)
            mediaType == MediaType.Pdf -> resources.getString(StringIds.sent_pdf)
            else -> getUnsupportedMediaText()
        }
    }

    /**
     * Builds "sender: text". For example, ("Sender", "hi") gives "Sender: hi", and ("Sender", "")
     * with Video gives "Sender: " followed by the video label.
     */
    private fun formatSenderMessage(groupSenderAndMessage: Pair<String, String>, mediaType: MediaType): String {
        return groupSenderAndMessage.let {
            val isMessage = it.second.isNotEmpty()
            with(StringBuilder()) {
                append(it.first)
                append(": ")
                append(
                    if (isMessage) {
                        it.second
                    } else {
                        getMediaTypeLabel(mediaType)
                    }
                )
            }.toString()
        }
    }

    /**
     * Return messageText if it isn't null or empty, otherwise return the default user friendly label
     * for the [MediaType]
     */
    private fun messageOrFallback(messageText: String?, mediaType: MediaType): String {
        return when {
            messageText.isNullOrEmpty() -> getMediaTypeLabel(mediaType)
            else -> messageText
        }
    }

    /**
     * @return the localized message for unsupported media.
     */
    private fun getUnsupportedMediaText(): String {
        return context.resources.getString(StringIds.unsupported_media_received_inbox)
    }

    /**
     * Helper method that should be called after a [HttpURLConnection] has already been established
     * to see if the response is a valid media response
     */
    @Throws(IOException::class)
    private fun isValidMediaResponse(urlConnection: HttpURLConnection, contentType: MediaContentType?): Boolean {
        val reportedContentType = urlConnection.contentType
        val code = urlConnection.responseCode
        val hasOkResponse = code == HttpURLConnection.HTTP_OK
        // This is false for a null type, NA, or an empty type string. In those cases the reported
        // type is not checked.
        val hasContentType = contentType?.let { it.contentType.isNotEmpty() && it != MediaContentType.NA } == true
        // The reported type only has to start with the expected one, so trailing parameters such
        // as "; charset=..." still match.
        val contentTypeMatchesReportedContentType = contentType?.let {
            reportedContentType?.let { reportedType ->
                reportedType.isNotEmpty() && reportedType.startsWith(contentType.contentType)
            }
        } == true
        // The length is -1 when the header is absent, so an unknown length fails just like a zero
        // length.
        val hasValidContentLength = urlConnection.contentLength > 0
        // A response is valid only with HTTP 200, a positive length, and either no expected type
        // or a matching one.
        return if (hasOkResponse && hasValidContentLength && (!hasContentType || contentTypeMatchesReportedContentType)) {
            true
        } else {
            false
        }
    }

    /**
     * Returns a media description for the given message text.
     *
     * If [messageText] contains sender information, "Sender: Message" is returned, using the user
     * friendly string for the [MediaType] when the message part is empty. Otherwise [messageText]
     * is returned, or the user friendly string for the [MediaType] if it is null or empty.
     *
     * @param messageText the original message text to get a media description from
     * @param mediaType the media type of the message
     */
    fun getMediaDescription(messageText: String?, mediaType: MediaType): String {
        // When no sender can be parsed, the raw text is used, or the media label if the text is
        // null or empty.
        return groupUtils.parseSenderMessage(messageText)?.let { formatSenderMessage(it, mediaType) }
            ?: messageOrFallback(messageText, mediaType)
    }

    /**
     * Check if media content url exists by using a connection and issuing a HEAD request.
     *
     * @param contentUrl the content url of the media file
     * @param contentType the type of content to check
     * @return true if the url responds that it has the file
     */
    fun checkMediaUrl(contentUrl: String?, contentType: MediaContentType? = MediaContentType.NA): Boolean {
        val assertionsEnabled = BuildConfigFlags.enabled
        Assertions.check(assertionsEnabled && contentUrl != null, "content url must not be empty")
        Assertions.check(BuildConfigFlags.enabled && contentType != null, "content type must not be empty")
        var urlConnection: URLConnection? = null
        // This system property applies to the whole process and turns off keep-alive for every
        // later HttpURLConnection, not just this one.
        System.setProperty("http.keepAlive", "false")
        try {
            urlConnection = urlProvider.openUrlConnection(contentUrl)
            // Connections that are not HTTP skip the check and end with false.
            if (urlConnection is HttpURLConnection) {
                // HEAD fetches headers only, so the media body is never downloaded.
                urlConnection.requestMethod = "HEAD"
                // These timeouts bound how long a check can block: 2 s to connect and 2 s per
                // read.
                urlConnection.connectTimeout = 2000
                urlConnection.readTimeout = 2000
                urlConnection.connect()
                return isValidMediaResponse(urlConnection, contentType)
            }
        } catch (ex: IOException) {
            // Timeouts arrive here as IOException subclasses, so they are logged and give false.
            logger.logToUnifiedLogger(Level.INFO, "Could not determine the media type for $contentUrl caused by ${ex.message}")
        } finally {
            if (urlConnection is HttpURLConnection) {
                urlConnection.disconnect()
                try {
                    // Any failure while closing the stream is swallowed so that cleanup never
                    // changes the result.
                    if (urlConnection.inputStream != null) {
                        urlConnection.inputStream.close()
                    }
                } catch (ignored: Exception) {
                }
            }
        }
        return false
    }

    /** Same as [checkMediaUrl]. */
    fun isMediaLink(contentUrl: String?, contentType: MediaContentType?): Boolean = checkMediaUrl(contentUrl, contentType)

    companion object
}
