package com.galvidex.common.user.dao

import com.galvidex.common.user.repository.FlavorUserEntity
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
    suspend fun load(): FlavorUserEntity {
        // Whatever the underlying store returns is wrapped here, and save unwraps it through
        // entity, so both sides stay symmetric.
        return FlavorUserEntity(dataStoreUserDao.load())
    }

    /**
     * Save the user to storage
     * @param userEntity is the user to save
     */
    suspend fun save(userEntity: FlavorUserEntity) {
        dataStoreUserDao.save(userEntity.getEntity())
    }
}
