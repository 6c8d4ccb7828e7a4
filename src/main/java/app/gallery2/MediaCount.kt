/*
 * Counts all media and the videos among them, both zero by default.
 */
package app.gallery2

data class MediaCount(
    val totalCount: Int = 0,
    val videoCount: Int = 0
)
