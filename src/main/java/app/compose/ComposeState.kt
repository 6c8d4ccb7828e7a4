/*
 * Two singleton states telling whether composing is idle or sending.
 */
package app.compose

sealed class ComposeState {
    object Idle : ComposeState()
    object Sending : ComposeState()
}
