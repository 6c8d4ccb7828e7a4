package userinfo

import com.galvidex.textfree.call.beans.UserInfoSnapshot

/**
 * The flags kept per user on this device (first session, first message sent, ...).
 */
interface UserInfoRepository {
    /**
     * How many users have info stored.
     */
    suspend fun getCount(): Int

    suspend fun getUserInfo(userID: String): UserInfoSnapshot

    suspend fun updateUserInfo(infoKey: String, value: Any?, userId: String)
}
