/*
 * Splits a string into a (type, key, isContent) triple. Strings starting with "content" are split
 * on ";", and a cache key is built from the second part.
 */
package com.galvidex.base.util

import com.galvidex.base.media.cache.ProfilePictureCache

fun String.parseContentType() = when {
    startsWith("content") -> split(";").let { chatDataParts ->
        if (chatDataParts.size > 1) Triple(chatDataParts[0], ProfilePictureCache.buildCacheKey(chatDataParts[1]), true)
        else Triple(chatDataParts[0], this, true)
    }

    else -> Triple(this, this, false)
}
