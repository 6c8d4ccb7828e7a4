/*
 * Closed set of singleton media kinds for conversation items, where None means no media.
 */
package app.conversation2

sealed class MediaType {
    data object None : MediaType()
    data object Audio : MediaType()
    data object Video : MediaType()
    data object Image : MediaType()
    data object Gif : MediaType()
    data object Pdf : MediaType()
    data object Other : MediaType()
}
