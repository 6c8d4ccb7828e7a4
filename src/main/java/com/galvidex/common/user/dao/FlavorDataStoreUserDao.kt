package com.galvidex.common.user.dao

import app.account2.FlavorUser
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FlavorDataStoreUserDao @Inject constructor(private val dataStoreUserDao: DataStoreUserDao) {

    /**
     * Clear the user from storage
     */
    suspend fun clear() {
        dataStoreUserDao.clear()
    }

    /**
     * Load the user from storage
     */
    suspend fun load(): FlavorUser {
        // Whatever the underlying store returns is wrapped here, and save unwraps it through
        // entity, so both sides stay symmetric.
        return FlavorUser(dataStoreUserDao.load())
    }

    /**
     * Save the user to storage
     * @param userEntity is the user to save
     */
    suspend fun save(userEntity: FlavorUser) {
        dataStoreUserDao.save(userEntity.entity)
    }
}
