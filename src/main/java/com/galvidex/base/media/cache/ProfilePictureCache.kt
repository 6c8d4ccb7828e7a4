package com.galvidex.base.media.cache

import coil.ImageLoader
import coil.memory.MemoryCache
import javax.inject.Inject

/**
 * Cache utility used to clear profile pictures stored in cache.
 */
class ProfilePictureCache
@Inject
constructor(
    private val imageLoader: ImageLoader,
) {

    companion object {
        /**
         * Id 42 gives "profile_picture_key_42"; loads must use this same key for eviction to find
         * them.
         */
        fun buildCacheKey(nativeContactId: String): String {
            return "profile_picture_key_$nativeContactId"
        }
    }

    /**
     * Evicts a profile picture from the disk and memory caches.
     */
    fun evictProfilePicture(nativeContactId: Long) {
        val cacheKey = buildCacheKey(nativeContactId.toString())
        // Each cache is optional; a missing one is skipped.
        imageLoader.diskCache?.remove(cacheKey)
        imageLoader.memoryCache?.remove(MemoryCache.Key(cacheKey))
    }
}
