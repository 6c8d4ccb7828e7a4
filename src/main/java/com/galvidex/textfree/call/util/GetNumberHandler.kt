/*
 * Applies the outcome of a GetNumberRequest to the shared UserProfile. Whatever the outcome, it
 * then starts a user repository fetch on the IO dispatcher.
 */
package com.galvidex.textfree.call.util

import android.os.Message

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.textfree.call.net.requests.phone.GetNumberRequest

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Singleton
class GetNumberHandler @Inject constructor(
    private val profile: UserProfile,
    private val userRepository: FlavorUserRepository,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) {
    fun handleGetPhoneNumber(message: Message, isLogged: () -> Boolean, checkLogin: () -> Unit) {
        // A message that is no error must carry a GetNumberRequest.Result, or the cast throws.
        if (!MessageHelper.isError(message)) {
            val response = message.obj as GetNumberRequest.Result
            // Login state is read before and after the number is stored, so checkLogin runs only
            // when the new number turns isLogged from false to true.
            val wasLoggedIn = isLogged()
            profile.phoneNumber = response.phoneNumber
            if (!wasLoggedIn && isLogged()) {
                checkLogin()
            }
        } else {
            profile.phoneNumber = null
            profile.isGettingNumber = true
        }
        // The fetch runs in a new scope, so this method returns before the fetch finishes.
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            userRepository.fetch()
        }
    }
}
