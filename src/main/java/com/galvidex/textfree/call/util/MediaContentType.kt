/*
 * Pairs each media kind with a MIME type prefix; NA's value has no slash.
 */
package com.galvidex.textfree.call.util

enum class MediaContentType(val contentType: String) {
    NA("na"),
    IMAGE("image/"),
    VIDEO("video/"),
    VOICEMAIL("audio/")
}
