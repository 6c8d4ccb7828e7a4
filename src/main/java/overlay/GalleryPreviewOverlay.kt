package overlay

/**
 * The gallery preview the message composer shows over the conversation.
 */
interface GalleryPreviewOverlay {

    /** Told each time the composer opens the gallery preview. */
    interface Listener {
        fun onShown()
    }
}
