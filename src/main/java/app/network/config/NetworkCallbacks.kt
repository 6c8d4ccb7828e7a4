/*
 * Callbacks that report config update errors and user-auth request results.
 */
package app.network.config

import app.network.error.NetworkError
import auth.UserAuthRequest

interface NetworkCallbacks {
    fun onConfigUpdate(networkError: NetworkError)
    fun onRequestEvent(result: UserAuthRequest.UserAuthResult)
}
