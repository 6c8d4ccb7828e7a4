package format

import android.media.MediaFormat

/**
 * Picks the formats a transcoding writes, from the format of the input track.
 */
interface MediaFormatStrategy {

    /**
     * The format of the preview track, or null for none.
     */
    fun previewFormat(inputFormat: MediaFormat): MediaFormat?

    /**
     * The format of the output video track, or null to keep the input as it is.
     */
    fun outputFormat(inputFormat: MediaFormat): MediaFormat?
}
