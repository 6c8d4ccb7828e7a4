/*
 * Records first-session markers and the new-user flag through UpdateUserInfo. When the repository
 * count is zero, it first writes the first-session flag and a timestamp, then requests the
 * new-user write. invokeBlocking wraps the suspend call for callers outside coroutines.
 */
package com.galvidex.textfree.call.user.domain.usecases

import com.galvidex.utilities.time.SystemTimeProvider
import userinfo.UserInfoRepository
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

class SetFirstSessionUserInfo @Inject constructor(
    private val userInfoRepository: UserInfoRepository,
    private val updateUserInfo: UpdateUserInfo,
    private val systemTimeProvider: SystemTimeProvider,
) {

    fun invokeBlocking(isNewUser: Boolean) {
        // Blocks the calling thread until all requested writes finish.
        runBlocking {
            invoke(isNewUser)
        }
    }

    suspend operator fun invoke(isNewUser: Boolean) {
        // A count of zero marks the first session
        if (userInfoRepository.getCount() == 0) {
            // Relies on UpdateUserInfo's default value of true to set the flag.
            updateUserInfo("first_session")
            updateUserInfo("first_session_timestamp", systemTimeProvider.currentTimeMillis())
        }
        updateUserInfo("key_new_user", isNewUser)
    }
}
