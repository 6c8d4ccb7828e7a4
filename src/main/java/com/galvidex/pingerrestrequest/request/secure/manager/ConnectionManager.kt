package com.galvidex.pingerrestrequest.request.secure.manager

import app.metrics.Logger2
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.security.HeaderEntry
import java.net.URL
import java.util.logging.Level

/**
 * Holds the authentication state of the REST connection and signs requests.
 * Auth state 1: not authenticated, 2: user authenticated.
 */
abstract class ConnectionManager(
    protected val networkUserInfo: NetworkUserInfo,
    protected val networkConfig: NetworkConfig,
    protected val logger: Logger2,
) {

    @Volatile
    private var state: Int = 1

    val authState: Int
        get() = state

    fun setAuthState(authState: Int) {
        state = authState
    }

    abstract fun authenticate(pin: String?, force: Boolean): AuthResult

    abstract fun authorizationHeaders(
        url: URL,
        method: String,
        authorizationLevel: Int,
        irr: Int,
        accountIdOverride: String?
    ): List<HeaderEntry>

    abstract fun autoLogin(autoLoginToken: String)

    abstract fun consumerKey(): String

    abstract fun consumerSecret(irr: Int): String

    /** The API host name. */
    abstract fun buildType(): String

    fun getHost(): String = buildType()

    fun getConnectionVersion(): String = networkConfig.getVersionName()

    fun getAuthHeaders(url: URL, method: String, authorizationLevel: Int, irr: Int, accountIdOverride: String?): List<HeaderEntry> =
        authorizationHeaders(url, method, authorizationLevel, irr, accountIdOverride)

    /** A forced refresh authenticates again even when the state says authenticated. */
    fun refreshAuth(pin: String?, force: Boolean): AuthResult = authenticate(pin, force)

    fun updateToken(token: String) = autoLogin(token)

    /** Drops the authenticated state, so the next user-level request authenticates again. */
    open fun clearCache() {
        setAuthState(1)
    }

    fun onAppQuarantined() {
        logger.log(Level.WARNING) { "app quarantined, dropping authentication" }
        clearCache()
    }

    /** A request timed out (HTTP 408 or no answer in time); the next request connects as usual. */
    fun onTimeout() {
        logger.log(Level.INFO) { "request timed out" }
    }

    /** New credentials were saved: the next user-level request authenticates with them. */
    fun onCredentialsUpdated() = clearCache()

    fun connect() = clearCache()

    fun reset() = clearCache()

    fun disconnect() = clearCache()
}
