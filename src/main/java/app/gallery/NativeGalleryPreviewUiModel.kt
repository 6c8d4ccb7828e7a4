package app.gallery

/**
 * Model for the native gallery preview item
 **/
data class NativeGalleryPreviewUiModel(val path: String,
                                       val isVideo: Boolean,
                                       val selectedPosition: Int = 0,
                                       val isSelectable: Boolean = true) {

    /**
     * Determines whether current item is in the list of selected items
     **/
    fun hasSelection(): Boolean = this.selectedPosition > 0
}
