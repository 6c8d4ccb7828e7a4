/*
 * Builds the extra headers and the OAuth-style Authorization header for outgoing requests, and
 * tracks whether the user is authenticated. authorizationHeaders treats the requested
 * authorization level as a bit mask and narrows it against the current auth state; if user level
 * is needed and there is no token, it calls authenticate first. It then adds the common headers
 * from buildHeaders and, for levels 2 and 4, an HMAC-SHA1 signed header from
 * buildAuthorizationHeader. authenticate, autoLogin and the auth request's listener share
 * authToken, gid, authenticated and errorCode. authenticate runs under a lock, and subclasses
 * supply consumerKey and consumerSecret.
 */
package com.galvidex.pingerrestrequest.request.secure.manager

import android.annotation.SuppressLint
import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkCallbacks
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.network.error.ErrorListener
import app.network.error.NetworkError
import app.network.error.RequestError
import app.security.HeaderEntry
import app.security.Md5Hasher
import app.security.PercentEncoder
import app.security.RequestSigner
import auth.UserAuthRequest
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.manager.NetworkRequestManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.logging.Level
import javax.inject.Inject
import toothpick.Lazy

@SuppressLint("NewApi")
abstract class BaseConnectionManager(
    networkUserInfo: NetworkUserInfo,
    networkConfig: NetworkConfig,
    logger: Logger2,
    private val networkAuthFailure: NetworkAuthFailure,
    private val jsonObjectHelper: JSONObjectHelper,
    private val httpErrorManager: ErrorCallback,
    private val connector: HttpConnector,
    private val executorService: ExecutorService,
    private val deviceInformation: DeviceInformation,
    private val requestManager: NetworkRequestManager,
    private val backgroundRestrictor: BackgroundRestrictor2,
    private val stateChecker: StateChecker
) : ConnectionManager(networkUserInfo, networkConfig, logger) {

    /**
     * Resolved through get() only when an auth outcome is reported, so it must be injected before
     * authenticate reports one.
     */
    @Inject
    lateinit var userAuthenticationHandler: Lazy<NetworkCallbacks>

    /**
     * Token from the last successful authentication or autoLogin; level 4 appends it to the
     * signing secret after "&".
     */
    private var authToken: String? = null
    /**
     * Set from the auth result; while non-null it is sent as the x-gid header.
     */
    private var gid: String? = null

    /**
     * Lock that serializes authentication
     */
    private val lock: Any = Any()

    /**
     * Code returned in AuthResult: 0 after success, the network error's code on failure, and -1
     * initially and for a null pin.
     */
    private var errorCode: Int? = -1

    /**
     * Success flag returned in AuthResult; set only by the auth listener, the null-pin path and
     * autoLogin.
     */
    private var authenticated: Boolean = false

    /**
     * Headers added to every request whatever the authorization level; all values except
     * X-Install-Id are written with a leading space.
     */
    private fun buildHeaders(): List<HeaderEntry> {
        val headers = mutableListOf<HeaderEntry>()

        // set X-Install-Id
        var hashedLocale: String? = null
        // If MD5 is unavailable, the exception is logged and X-Install-Id is left out rather than
        // failing the request.
        try {
            hashedLocale = Md5Hasher.md5Hex(networkConfig.getLocale())
        } catch (e: NoSuchAlgorithmException) {
            logger.logException(e)
        }
        if (hashedLocale != null && hashedLocale.isNotEmpty()) {
            headers.add(HeaderEntry("X-Install-Id", hashedLocale))
        }

        // set x-client
        headers.add(
            HeaderEntry(
                "x-client", " ${consumerKey()},${networkConfig.getVersionName()},${networkConfig.getEnvironment()}"
            )
        )

        // set x-os
        headers.add(HeaderEntry("x-os", " android,${networkConfig.getSdkVersion()}"))

        // set X-GID
        if (gid != null) {
            headers.add(HeaderEntry("x-gid", " $gid"))
        }

        // set X-bg
        val bgHeader = if (networkUserInfo.timestamp > 0) {
            // Whole seconds since networkUserInfo.timestamp, e.g. a timestamp 90,500 ms ago gives
            // "1,90"; a timestamp of 0 or less sends "0".
            val timeInForeground = (System.currentTimeMillis() - networkUserInfo.timestamp) / 1000
            "1,$timeInForeground"
        } else {
            "0"
        }
        headers.add(HeaderEntry("x-bg", bgHeader))

        // set X-udid
        headers.add(HeaderEntry("x-udid", "${networkConfig.getDeviceId()},${networkConfig.getConsumerSecretValue()}"))

        return headers
    }

    /**
     * Signing key for level 4: the override if given, else the access token, then "-userId" only
     * when userId is not blank, then ";region". E.g. token "t", user "u", region "r" gives
     * "t-u;r"; with a blank userId it gives "t;r".
     */
    private fun buildAccountId(accountIdOverride: String?): String {
        return if (!networkUserInfo.userId.isNullOrBlank()) {
            (accountIdOverride ?: networkUserInfo.accessToken) + '-' + networkUserInfo.userId + ';' + networkConfig.getRegion()
        } else {
            (accountIdOverride ?: networkUserInfo.accessToken) + ';' + networkConfig.getRegion()
        }
    }

    /**
     * Returns the current AuthResult and runs a UserAuthRequest only when the state checker does
     * not report at least state 2.
     */
    override fun authenticate(pin: String?, force: Boolean): AuthResult {
        logger.log(Level.INFO) { "authenticate(${if (pin == null) "null" else "***"}, $force)" }

        // make sure that we only have one thread authenticating at a time
        synchronized(lock) {
            // auth state 1: not authenticated, 2: user authenticated
            if (force) {
                // Dropping to state 1 makes the isAtLeast(authState, 2) check below decide on the
                // unauthenticated state.
                setAuthState(1)
            }
            if (!stateChecker.isAtLeast(authState, 2)) {
                // With a null pin no request is made; the elvis branch reports NetworkError(-1,
                // "null pin") to the handler instead.
                pin?.let {
                    with(
                        UserAuthRequest(
                            it,
                            this,
                            networkUserInfo,
                            networkAuthFailure,
                            jsonObjectHelper,
                            httpErrorManager,
                            connector,
                            networkConfig,
                            executorService,
                            deviceInformation,
                            logger,
                            requestManager,
                            backgroundRestrictor,
                            stateChecker,
                        )
                    ) {
                        setListener(object : ErrorListener {
                            override fun onError(requestError: RequestError) {
                                // The result passed here is cast to
                                // UserAuthRequest.UserAuthResult; its token and gid are stored and
                                // the state moves to 2.
                                with(requestError as UserAuthRequest.UserAuthResult) {
                                    authToken = token
                                    // The qualified receiver is needed because inside with the
                                    // bare name gid resolves to the result's own gid.
                                    this@BaseConnectionManager.gid = this.gid
                                    setAuthState(2)
                                    authenticated = true
                                    errorCode = 0
                                    userAuthenticationHandler.get().onRequestEvent(this)
                                }
                            }

                            override fun onNetworkError(networkError: NetworkError) {
                                authenticated = false
                                errorCode = networkError?.code
                                userAuthenticationHandler.get().onConfigUpdate(networkError)
                            }
                        })
                        // AuthResult is built from authenticated and errorCode after run()
                        // returns, so it carries whatever the listener has set by then, or the
                        // earlier values.
                        run()
                    }
                }
                    ?: with(NetworkError(-1, "null pin")) {
                        authenticated = false
                        errorCode = -1
                        userAuthenticationHandler.get().onConfigUpdate(this)
                    }
            }
            return AuthResult(authenticated, errorCode)
        }
    }

    /**
     * Narrows the level to its highest bit allowed in the current state. E.g. mask 7 becomes 4 in
     * state 2 and 2 in state 1; mask 4 in state 1 calls authenticate and stays 4.
     */
    @Suppress("NestedBlockDepth")
    override fun authorizationHeaders(
        url: URL,
        method: String,
        authorizationLevel: Int,
        irr: Int,
        accountIdOverride: String?
    ): List<HeaderEntry> {
        val result = mutableListOf<HeaderEntry>()
        var localAuthLevel = authorizationLevel
        // narrow the requested authorization level to the current auth state
        when (authState) {
            1 -> {
                // no token
                when {
                    localAuthLevel and 2 != 0 -> {
                        localAuthLevel = 2
                    }
                    localAuthLevel and 1 != 0 -> {
                        localAuthLevel = 1
                    }
                    else -> {
                        // user level required => authenticate
                        authenticate(networkUserInfo.userName, false)
                        // The level is not changed here, so after authenticating it stays at the
                        // user level that was asked for.
                        stateChecker.checkState(
                            authState,
                            2
                        )
                    }
                }
            }

            2 -> {
                // user is authenticated
                when {
                    localAuthLevel and 4 != 0 -> {
                        localAuthLevel = 4
                    }
                    localAuthLevel and 2 != 0 -> {
                        localAuthLevel = 2
                    }
                    localAuthLevel and 1 != 0 -> {
                        localAuthLevel = 1
                    }
                }
            }

            else -> {
                // States other than 1 or 2 go to the checker with expected state 1, and the mask
                // is not narrowed.
                stateChecker.checkState(authState, 1)
            }
        }
        result.addAll(buildHeaders())

        // handle authLevel variations with switch statement
        when (localAuthLevel) {
            1 -> {
                // do nothing
            }

            // The HMAC key is the consumer secret plus "&" with an empty token part.
            2 -> {
                // signed with the consumer key only
                val header = buildAuthorizationHeader(
                    consumerKey(),
                    consumerSecret(irr) + "&",
                    url,
                    method,
                    irr,
                )
                result.add(header)
            }

            // The HMAC key is the consumer secret, "&" and authToken, and the consumer-key slot
            // holds the account id from buildAccountId.
            4 -> {
                // signed with the account id and the auth token
                val header = buildAuthorizationHeader(
                    buildAccountId(accountIdOverride),
                    consumerSecret(irr) + "&" + authToken,
                    url,
                    method,
                    irr,
                )
                result.add(header)
            }

            else -> {
                // Reached when no single level was picked, e.g. mask 0 in state 2, or an
                // un-narrowed mask such as 6 when the state is neither 1 nor 2.
                throw IllegalArgumentException(
                    "Invalid authorization level: $localAuthLevel"
                )
            }
        }

        return result
    }

    private fun buildAuthorizationHeader(
        consumerKey: String,
        consumerSecret: String,
        url: URL,
        method: String,
        irr: Int,
    ): HeaderEntry {
        val encodedConsumerKey = PercentEncoder.encodeUTF8(consumerKey)
        // The URL's port and query string are not part of the signed base string.
        val baseUrl = url.protocol + "://" + url.host
        val path = url.path
        // Unix time in whole seconds.
        val timestamp = (Date().time / 1000L)
        val nonce = RequestSigner.randomString(networkConfig.hashCode())

        val oauthArguments: MutableList<HeaderEntry> = ArrayList()
        oauthArguments += HeaderEntry("oauth_consumer_key", encodedConsumerKey)
        oauthArguments += HeaderEntry("oauth_signature_method", "HMAC-SHA1")
        oauthArguments += HeaderEntry("oauth_timestamp", timestamp.toString())
        oauthArguments += HeaderEntry("oauth_nonce", nonce)

        val keyVersion = networkConfig.getConsumerSecret(irr).version
        // A negative version means none, so oauth_key_version is then neither sent nor signed.
        if (keyVersion > -1) {
            oauthArguments.add(
                HeaderEntry(
                    "oauth_key_version",
                    keyVersion.toString()
                )
            )
        }

        val queryString = RequestSigner.buildQueryString(
            oauthArguments,
            "&",
            "",
            false
        )
        val baseString = "$method&$baseUrl$path&$queryString"
        val shaBase64 = RequestSigner.hmacBase64(
            "HmacSHA1",
            consumerSecret,
            baseString
        )
        val signature = PercentEncoder.encodeUTF8(shaBase64)
        // Realm goes first and the signature last, both added after signing, so neither is covered
        // by the signature.
        oauthArguments.add(0, HeaderEntry("OAuth realm", baseUrl))
        oauthArguments.add(HeaderEntry("oauth_signature", signature))
        val oauthHeader = RequestSigner.buildQueryString(
            oauthArguments,
            ", ",
            "\"",
            false
        )
        return HeaderEntry("Authorization", oauthHeader)
    }

    /**
     * Accepts a token obtained elsewhere: it clears the cache and marks the user authenticated at
     * state 2 without any network request; gid keeps its previous value.
     */
    override fun autoLogin(autoLoginToken: String) {
        clearCache()
        authToken = autoLoginToken
        setAuthState(2)
        authenticated = true
        errorCode = 0
    }
}
