/*
 * Derives file names and lowercase extensions from URL or path strings, and isGifPath builds on
 * normalizeExtension.
 */
package com.galvidex.base.media

import com.galvidex.base.providers.LocaleProvider
import javax.inject.Inject

class MediaPathUtils @Inject constructor(private val localeProvider: LocaleProvider) {

	/**
	 * A URL whose last path segment has no dot gives an empty extension.
	 */
	fun normalizeExtension(mediaUrl: String): String =
		mediaUrl.substringBefore("?").substringAfterLast("/").substringAfterLast(".", "").lowercase(localeProvider.getDefaultLocale())

	fun getFileNameFromUrl(pictureUrl: String?): String {
		if (!pictureUrl.isNullOrEmpty()) {
			val lastPathIndex = pictureUrl.lastIndexOf("/")
			val extensionIndex = pictureUrl.lastIndexOf(".")
			if (lastPathIndex > 0 && lastPathIndex < pictureUrl.length - 1) {
				return if (extensionIndex > lastPathIndex && extensionIndex < pictureUrl.length) {
					pictureUrl.substring(lastPathIndex + 1, extensionIndex)
				} else {
					pictureUrl.substring(lastPathIndex + 1)
				}
			}
		}
		return ""
	}

	/**
	 * Null paths count as not GIF, and a query string is ignored, so "a/b.GIF?x=1" matches.
	 */
	fun isGifPath(mediaPath: String?) = mediaPath?.let { normalizeExtension(it) == "gif" } ?: false

}
