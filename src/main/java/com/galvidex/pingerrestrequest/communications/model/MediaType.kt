package com.galvidex.pingerrestrequest.communications.model

/**
 * The from lookup compares typeKey exactly, so matching is case-sensitive.
 */
enum class MediaType(val typeKey: String) {
    IMAGE("image"),
    VIDEO("video"),
    AUDIO("audio"),
    PDF("pdf"),
    VCARD("vcard");

    companion object {
        /** Returns the media type whose key equals [nm], or null if there is none. */
        fun from(nm: String?): MediaType? = entries.firstOrNull { it.typeKey == nm }
    }
}
