package com.galvidex.utilities.media

/**
 * Enum class providing possible media types.
 */
enum class MediaType {
	/**
	 * No media is present.
	 */
	NONE,

	/**
	 * Media is present but it's unknown by this enum class.
	 */
	UNKNOWN,

	/**
	 * Image media.
	 */
	IMAGE,

	/**
	 * Video media.
	 */
	VIDEO,

	/**
	 * Any audio.
	 */
	AUDIO,

	/**
	 * Any archive.
	 */
	ARCHIVE,

	/**
	 * All media types.
	 */
	ALL,

	/**
	 * Any document.
	 */
	DOCUMENT
}
