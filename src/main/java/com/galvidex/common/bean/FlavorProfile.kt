package com.galvidex.common.bean

import account.api.AccountRepository
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.store.preferences.ObriTraPreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.common.store.preferences.persistent.PersistentNotificationsPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Single shared profile for this flavor; all user state comes through UserProfile and the
 * injected sources.
 */
@Singleton
class FlavorProfile @Inject constructor(
    userPreferences: UserPreferences,
    flavorUserRepository: FlavorUserRepository,
    accountRepository: AccountRepository,
    notificationsPreferences: PersistentNotificationsPreferences,
    obriTraPreferences: ObriTraPreferences
) :
    UserProfile(userPreferences, flavorUserRepository, accountRepository, notificationsPreferences, obriTraPreferences) {

    val placeholder = "<unused>"

    /**
     * This flavor is the Textfree app, so its profile is always a Textfree one.
     */
    fun isTextfree(): Boolean = true

    /**
     * Push feature codes drive this flavor's push handlers.
     */
    fun supportsPushFeatureCodes(): Boolean = true
}
