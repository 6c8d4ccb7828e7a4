/*
 * Holds one video's metadata for analytics, built through the mutable Builder. The Builder fixes
 * the resolution label at construction. Fields that are never set keep their defaults: "" for MIME
 * type and exception, and -1 for size, height and width.
 */
package com.galvidex.textfree.call.util.video

data class VideoAnalyticsParams(
    val mimeType: String?,
    val sizeInBytes: Long?,
    val exception: String?,
    val resolution: String,
    val height: Int,
    val width: Int
) {
    class Builder(
        private val resolution: String,
        private var mimeType: String? = "",
        private var size: Long? = -1,
        private var exception: String? = "",
        private var height: Int = -1,
        private var width: Int = -1
    ) {
        /**
         * Copies the current values into an immutable instance and can be called at any point;
         * VideoCreator calls it in a finally block, so partly filled params are still produced.
         */
        fun build() = VideoAnalyticsParams(mimeType, size, exception, resolution, height, width)

        fun setSizeInBytes(sizeInBytes: Long?) {
            this.size = sizeInBytes
        }

        fun setHeight(height: Int) {
            this.height = height
        }

        fun setWidth(width: Int) {
            this.width = width
        }

        fun setMimeType(mimeType: String?) {
            this.mimeType = mimeType
        }

        fun setException(exception: String?) {
            this.exception = exception
        }
    }
}
