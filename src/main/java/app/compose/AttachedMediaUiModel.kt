/*
 * Serializable record of one attached media file.
 */
package app.compose

import app.gallery.NativeGalleryPreviewUiModel
import java.io.Serializable

data class AttachedMedia(val path: String, val fileName: String = "", val isVideo: Boolean = false, val isPdf: Boolean = false) :
    Serializable {

    /**
     * Takes only path and the video flag from the preview, so fileName stays empty and isPdf stays
     * false.
     */
    constructor(preview: NativeGalleryPreviewUiModel) :
            this(preview.path, isVideo = preview.isVideo)

    companion object {
        private const val serialVersionUID = 2L
    }
}
