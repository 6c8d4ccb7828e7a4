/*
 * Callback for when an in-app message, found by its id, changes state.
 */
package app.threads

import app.messaging4.InAppMessageState

interface ConversationListener {
    fun onInAppMessageStateChanged(messageId: String, state: InAppMessageState)
}
