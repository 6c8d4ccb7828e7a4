/*
 * Contract for network settings: storing the access token, the consumer key and versioned secret,
 * login state, cache clearing, and identifying values such as region, environment, device, locale,
 * build and app.
 */
package app.network.config

interface NetworkConfig {

    fun setAccessToken(accessToken: String)

    fun getConsumerSecret(irr: Int): ConsumerSecret
    fun getConsumerKey(): String
    fun getConsumerSecretValue(): String

    fun isLoggedIn(): Boolean

    fun getRegion(): String
    fun getEnvironment(): String
    fun getDeviceId(): String
    fun getVersionName(): String
    fun getLocale(): String
    fun getBuildType(): String

    fun clearCache()

    fun getAppName(): String
    fun getSdkVersion(): String
    fun isDebug(): Boolean
}
