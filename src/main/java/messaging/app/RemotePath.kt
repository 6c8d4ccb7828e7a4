/*
 * Value pairing a remote URL with its b60 path type; equality compares both fields.
 */
package messaging.app

import messaging.app.b60

data class RemotePath(val pathType: b60, val remoteUrl: String)
