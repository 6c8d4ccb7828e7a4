package com.galvidex.common.media

/**
 * Implementations are chosen by SDK level in InsertIntoMediaStoreProvider.
 */
interface MediaSaver2 {
    /**
     * Copies contents of the file located in [mediaPath] to the media store.
     * [mediaType] signals what kind of file is being copied,
     * this is to handle different locations of copied file.
     *
     * The operation can fail (does not copy the file) if the storage permission is not granted.
     */
    fun save(mediaPath: String, mediaType: com.galvidex.utilities.media.MediaType): app.storage.SaveResult
}
