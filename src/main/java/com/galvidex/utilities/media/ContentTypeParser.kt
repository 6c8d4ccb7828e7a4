package com.galvidex.utilities.media

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Class responsible for parsing the content types for different Uris or Strings.
 */
@Singleton
class ContentTypeParser @Inject constructor() {

	/**
	 * Extracts the file extension for a given URL.
	 */
	private fun getExtension(mediaUrl: String): String =
		mediaUrl.substringAfterLast(".").lowercase(Locale.getDefault())

	/**
	 * Gets mime type of archive from given [mediaUrl].
	 * @param mediaUrl url string.
	 * @return mime type of archive.
	 */
	fun getArchiveMimeType(mediaUrl: String?): String? {
		val extension = mediaUrl?.run {
			val lowercaseUrl = getExtension(this)
			when {
				// Matches only within the lowercased extension. "gz" is tested
				// before "zip" because "gzip" also contains "zip", so "file.tar.gz" gives
				// application/x-gzip.
				lowercaseUrl.contains("gz") || lowercaseUrl.contains("gzip") -> "x-gzip"
				lowercaseUrl.contains("zip") -> "zip"
				else -> null
			}
		}
		return if (!extension.isNullOrEmpty()) "application/$extension" else null
	}

	/**
	 * Gets mime type of video from given [mediaUrl].
	 * @param mediaUrl url string.
	 * @return mime type of video.
	 */
	fun getVideoMimeType(mediaUrl: String?): String? {
		// getExtension keeps everything after the last dot, or the whole string if there is none,
		// so "a.mp4?x=1" yields "mp4?x=1" and still matches.
		val extension = mediaUrl?.run {
			when {
				// "3gpp" must come before "3gp", which it contains; swapped, "clip.3gpp" would
				// become video/3gp.
				getExtension(this).contains("3gpp") -> "3gpp"
				getExtension(this).contains("3gp") -> "3gp"
				getExtension(this).contains("mp4") -> "mp4"
				getExtension(this).contains("mkv") -> "mkv"
				getExtension(this).contains("webm") -> "webm"
				getExtension(this).contains("m4v") -> "m4v"
				getExtension(this).contains("avi") -> "avi"
				else -> null
			}
		}
		return if (!extension.isNullOrEmpty()) "video/$extension" else null
	}

	/**
	 * Gets mime type of audio file from given [mediaUrl].
	 * @param mediaUrl url string.
	 * @return mime type of audio file.
	 */
	fun getAudioMimeType(mediaUrl: String?): String? {
		val extension = mediaUrl?.run {
			when {
				getExtension(this).contains("amr") -> "amr"
				getExtension(this).contains("wav") -> "wav"
				getExtension(this).contains("mp3") -> "mp3"
				getExtension(this).contains("ogg") -> "ogg"
				getExtension(this).contains("m4a") -> "m4a"
				else -> null
			}
		}
		// return null or appropriate mime type
		return if (!extension.isNullOrEmpty()) "audio/$extension" else null
	}

	/**
	 * Gets mime type of image from given [mediaUrl].
	 * @param mediaUrl url string.
	 * @return mime type of image.
	 */
	fun getImageMimeType(mediaUrl: String?): String? {
		val extension = mediaUrl?.run {
			when {
				getExtension(this).contains("jpg") -> "jpeg"
				getExtension(this).contains("jpeg") -> "jpeg"
				getExtension(this).contains("png") -> "png"
				getExtension(this).contains("gif") -> "gif"
				// "tiff" must come before "tif" for the same reason.
				getExtension(this).contains("tiff") -> "tiff"
				getExtension(this).contains("tif") -> "tif"
				getExtension(this).contains("bmp") -> "bmp"
				getExtension(this).contains("webp") -> "webp"
				else -> null
			}
		}
		return if (!extension.isNullOrEmpty()) "image/$extension" else null
	}

	/**
	 *  Gets mime type of media from given [uri].
	 * @param context context - used to parse [uri] data.
	 * @param uri uri of media.
	 * @return mime type of media.
	 */
	fun getMimeType(context: Context, uri: Uri?): String {
		// Returned for a null uri, a scheme other than content or file, or a content uri with no
		// type.
		var mimeType = "text/plain"
		uri?.run {
			// check uri schema
			when (scheme) {
				ContentResolver.SCHEME_CONTENT -> {
					// uri schema is content; resolve content type
					val type: String? = context.contentResolver.getType(this)
					// Every "x-ms-" is removed before any "x-": "video/x-ms-wmv" becomes
					// "video/wmv" and "application/x-gzip" becomes "application/gzip".
					if (!type.isNullOrEmpty()) {
						// has type
						mimeType = type.replace("x-ms-", "").replace("x-", "")
					}
				}
				// Archives are not checked here. A path matching no image, video or audio type
				// returns "text/plain".
				ContentResolver.SCHEME_FILE -> {
					// uri schema is file; resolve mime type
					mimeType = getImageMimeType(this.path) ?: getVideoMimeType(
						this.path
					) ?: getAudioMimeType(this.path) ?: return "text/plain"
				}
			}

		}
		return mimeType
	}

	companion object

}
