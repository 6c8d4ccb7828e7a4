package com.galvidex.utilities.media

import com.galvidex.utilities.providers.UriProvider
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Utility class used to get [MediaType] of media urls.
 * @param uriProvider provider used to extract data from uri.
 */
@Singleton
class MediaUtils @Inject constructor(private val uriProvider: UriProvider) {
    /**
     * Entries match as substrings anywhere in the URL, so order within a list does not change
     * results. The order of checks in getMediaType does.
     */
    val imageExtensions by lazy {
        listOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "tiff", "tif")
    }

    val videoExtensions by lazy {
        listOf("3gpp", "3gp", "mp4", "mkv", "webm", "m4v", "avi")
    }

    val audioExtensions by lazy {
        listOf("amr", "wav", "mp3", "ogg", "m4a")
    }

    val archiveExtensions by lazy {
        listOf("gz", "gzip", "zip")
    }

    val documentExtensions by lazy {
        listOf("pdf")
    }

    /**
     * Checks if the given URL has an image file extension.
     * @param mediaUrl the URL to check.
     * @return true if the URL has an image file extension, false otherwise.
     */
    private fun hasImageExtension(mediaUrl: String): Boolean {
        return matchesAnyExtension(mediaUrl, imageExtensions)
    }

    /**
     * Checks if the given string matches any extension in the list.
     * @param url the string to check.
     * @param extensionList the list of extensions to check against.
     * @return true if the URL matches any extension in the list, false otherwise.
     */
    fun matchesAnyExtension(url: String, extensionList: List<String>): Boolean {
        // Case-sensitive. getMediaType lowercases first, but isGif and isPdf pass the path as
        // given. An empty list yields false.
        for (extension in extensionList) {
            if (url.contains(extension)) {
                return true
            }
        }
        return false
    }

    /**
     * Checks if the given URL is an image based on the "url" query parameter.
     * @param url the URL to check.
     * @return true if the URL has an image-like value in its "url" query parameter, false otherwise.
     */
    private fun hasImageUrlParameter(url: String): Boolean {
        var isImageUrl = false
        if (url.isNotEmpty()) {
            val uri = uriProvider.parse(url)
            // getQueryParameter throws on opaque URIs such as "mailto:x", so they are skipped.
            if (uri.isHierarchical) {
                val imageUrlStr = uri.getQueryParameter("url")
                if (!imageUrlStr.isNullOrEmpty()) {
                    isImageUrl = hasImageExtension(imageUrlStr.lowercase(Locale.getDefault()))
                }
            }
        }
        return isImageUrl
    }

    /**
     * Checks if the media is a photo.
     * @param imagePath the media path to check.
     * @return true if the media is a photo, false otherwise.
     */
    fun isImage(imagePath: String?): Boolean {
        // IMAGE is returned only when no video or audio extension matched earlier, so "a.png.mp4"
        // is not an image.
        return getMediaType(imagePath) == MediaType.IMAGE
    }

    /**
     * Checks if the media is a video.
     * @param videoPath the video path to check.
     * @return true if the media is a video, false otherwise.
     */
    fun isVideo(videoPath: String?): Boolean {
        return getMediaType(videoPath) == MediaType.VIDEO
    }

    /**
     * Checks if the media is a gif.
     * @param imagePath the image path to check.
     * @return true if the media is a gif, false otherwise.
     */
    fun isGif(imagePath: String?): Boolean {
        // Bypasses getMediaType, so "clip.gif.mp4" is a gif here though getMediaType calls it
        // VIDEO. "A.GIF" is not a gif.
        return matchesAnyExtension(imagePath ?: "", listOf("gif"))
    }

    /**
     * Checks if the media is an audio.
     * @param audioPath the audio path to check.
     * @return true if the media is an audio, false otherwise.
     */
    fun isAudio(audioPath: String): Boolean {
        return getMediaType(audioPath) == MediaType.AUDIO
    }

    /**
     * Checks if the media is a document.
     * @param path the path to check.
     * @return true if the media is a document, false otherwise.
     */
    fun isDocument(path: String): Boolean {
        return getMediaType(path) == MediaType.DOCUMENT
    }

    /**
     * Checks if the media is a PDF.
     * @param path the path to check.
     * @return true if the path has PDF extension, false otherwise.
     */
    fun isPdf(path: String): Boolean {
        // Unlike isDocument, this does not lowercase, so "A.PDF" gives false.
        return matchesAnyExtension(path, listOf("pdf"))
    }

    /**
     * Checks if the media is an archive.
     * @param archivePath the archive path to check.
     * @return true if the media is an archive, false otherwise.
     */
    fun isArchive(archivePath: String?): Boolean {
        return getMediaType(archivePath) == MediaType.ARCHIVE
    }

    /**
     * Gets the [MediaType] of certain message based on content url.
     * @param mediaUrl to return the [MediaType] based on.
     * @return [MediaType] of certain message based on content url.
     */
    fun getMediaType(mediaUrl: String?): MediaType {
        // First match wins, in the order video, audio, image, archive, document.
        // "track.mp3?thumb=cover.jpg" is AUDIO, and "report.pdf.zip" is ARCHIVE.
        return if (!mediaUrl.isNullOrEmpty()) {
            with(mediaUrl.lowercase(Locale.getDefault())) {
                when {
                    isVideoUrl(this) -> MediaType.VIDEO
                    isAudioUrl(this) -> MediaType.AUDIO
                    isImageUrl(this) -> MediaType.IMAGE
                    isArchiveUrl(this) -> MediaType.ARCHIVE
                    isDocumentUrl(this) -> MediaType.DOCUMENT
                    else -> MediaType.UNKNOWN
                }
            }
        } else {
            // Null or empty gives NONE, while non-empty input with no match gives UNKNOWN. ALL is
            // never returned.
            MediaType.NONE
        }
    }

    private fun isAudioUrl(mediaUrl: String): Boolean = matchesAnyExtension(mediaUrl, audioExtensions)
    private fun isArchiveUrl(mediaUrl: String): Boolean = matchesAnyExtension(mediaUrl, archiveExtensions)
    /**
     * Also true when the "url" query parameter names an image.
     */
    private fun isImageUrl(mediaUrl: String): Boolean = hasImageExtension(mediaUrl) || hasImageUrlParameter(mediaUrl)
    private fun isVideoUrl(mediaUrl: String): Boolean = matchesAnyExtension(mediaUrl, videoExtensions)
    private fun isDocumentUrl(mediaUrl: String): Boolean = matchesAnyExtension(mediaUrl, documentExtensions)

    companion object
}
