package com.galvidex.common.config

import account.api.AccountRepository
import app.network.config.NetworkUserInfo
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Current account for the user, will user authenticated and a oder info.
 */
@Singleton
class PingerNetworkUserInfo @Inject constructor(
    private val applicationPreferences: ApplicationPreferences,
    private val userRepository: FlavorUserRepository,
    private val accountRepository: AccountRepository
) : NetworkUserInfo {

    /**
     * @return a token which should be set to the all account. Now it is an id.
     */
    override fun getAccessToken(): String {
        return accountRepository.getActiveAccount().id
    }

    override fun getTimestamp(): Long {
        return applicationPreferences.getLastInForeground()
    }

    /**
     * @return if user is authenticated or not
     * If there no username or there is no id -> then false.
     */
    override fun isAuthenticated(): Boolean {
        // Both values must be non-blank. An id of spaces, or a null, empty or blank user name,
        // gives false. The account and user are read again on each call.
        return !getAccessToken().isBlank() && !getUserName().isNullOrBlank()
    }

    override fun getUserName(): String? {
        return userRepository.getUser().userName
    }

    override fun getUserId(): String {
        return userRepository.getUser().id
    }
}
