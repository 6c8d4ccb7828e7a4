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
     * A token which should be set to the all account. Now it is the active account's id, empty
     * while no account is active.
     */
    override val accessToken: String
        get() = accountRepository.getActiveAccount()?.id.orEmpty()

    override val timestamp: Long
        get() = applicationPreferences.lastInForeground

    /**
     * If there no pin or there is no id -> then false.
     */
    override val isAuthenticated: Boolean
        // Both values must be non-blank. The account and user are read again on each call.
        get() = accessToken.isNotBlank() && userName.isNotBlank()

    /**
     * The credential the connection signs in with (/2.0/userAuth sends it as the pin): the pin
     * that SaveUserCredentials stored for the user.
     */
    override val userName: String
        get() = userRepository.getUser().pin.orEmpty()

    override val userId: String
        get() = userRepository.getUser().id.orEmpty()
}
