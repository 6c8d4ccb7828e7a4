package com.galvidex.textfree.call.user.data.repository

import com.galvidex.textfree.call.beans.UserInfoSnapshot

/**
 * Storage of the per-user info; calls block, so they are made off the main thread.
 */
interface UserInfoDao {
    fun updateUserInfo(infoKey: String, value: Any?, userId: String)

    fun getUserInfo(userID: String): UserInfoSnapshot

    fun getCount(): Int
}
