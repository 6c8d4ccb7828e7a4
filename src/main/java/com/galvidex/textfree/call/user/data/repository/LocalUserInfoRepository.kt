/*
 * Exposes the user info DAO as suspend functions by running each blocking DAO call on the injected
 * IO dispatcher through withContext, so callers on the main thread are not blocked; results and
 * exceptions pass through unchanged.
 */
package com.galvidex.textfree.call.user.data.repository

import com.galvidex.textfree.call.beans.UserInfoSnapshot

import userinfo.UserInfoRepository

import com.galvidex.base.coroutines.DispatcherQualifier

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import toothpick.InjectConstructor

@InjectConstructor
class LocalUserInfoRepository(
    private val userInfoDao: UserInfoDao,
    @DispatcherQualifier
    private val ioDispatcher: CoroutineDispatcher
) : UserInfoRepository {

    override suspend fun getCount(): Int = withContext(ioDispatcher) {
        userInfoDao.getCount()
    }

    override suspend fun getUserInfo(userID: String): UserInfoSnapshot = withContext(ioDispatcher) {
        userInfoDao.getUserInfo(userID)
    }

    override suspend fun updateUserInfo(infoKey: String, value: Any?, userId: String) {
        // withContext suspends until the DAO write finishes, so the caller resumes only after the
        // save has completed or thrown.
        withContext(ioDispatcher) {
            userInfoDao.updateUserInfo(infoKey, value, userId)
        }
    }
}
