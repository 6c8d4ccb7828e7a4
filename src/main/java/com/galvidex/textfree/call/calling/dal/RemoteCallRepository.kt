/*
 * Implements CallRepository by sending one request named "get_pstn_redirect" through the request
 * provider, run on the injected dispatcher rather than on the calling coroutine's context.
 */
package com.galvidex.textfree.call.calling.dal

import com.galvidex.textfree.call.net.PingerRequestProvider
import javax.inject.Inject
import com.galvidex.base.coroutines.DispatcherQualifier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import calls.CallRepository

class RemoteCallRepository @Inject constructor(
    private val pingerRequestProvider: PingerRequestProvider,
    @DispatcherQualifier private val ioDispatcher: CoroutineDispatcher
) : CallRepository {
    override suspend fun triggerCallRedirect() {

        // The caller suspends here and resumes only after callRequest returns.
        withContext(ioDispatcher) {
            pingerRequestProvider.callRequest("get_pstn_redirect")
        }
    }
}
