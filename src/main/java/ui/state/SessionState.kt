/*
 * Session state sent as a Command: either Idle or Busy.
 */
package ui.state

sealed class SessionState : Command {
    object Idle : SessionState()
    object Busy : SessionState()
}
