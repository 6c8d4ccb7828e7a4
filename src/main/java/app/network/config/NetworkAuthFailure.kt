package app.network.config

/**
 * Told when the network layer fails to authenticate; the code is the server's or a negative local one.
 */
interface NetworkAuthFailure {
    fun onAuthFailure(errorCode: Int)
}
