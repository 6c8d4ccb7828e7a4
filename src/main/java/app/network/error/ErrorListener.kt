/*
 * Listener contract that keeps request errors apart from network errors.
 */
package app.network.error

interface ErrorListener {
    fun onError(error: RequestError)

    fun onNetworkError(error: NetworkError)
}
