/*
 * Sealed set of link-click outcomes, each carrying a last-clicked URL that may be null.
 */
package app.uievent

sealed class LinkClickEvent {
    data class Call(val lastClickedUrl: String?) : LinkClickEvent()
    data class SendMessage(val lastClickedUrl: String?) : LinkClickEvent()
}
