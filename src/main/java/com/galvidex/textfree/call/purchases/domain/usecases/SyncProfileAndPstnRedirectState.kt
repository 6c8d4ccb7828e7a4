/*
 * Chains two request completions to refresh the user's state after a purchase. sync registers for
 * message 2173 and starts the PSTN redirect sync for the active account, if there is one. When
 * 2173 completes, the listener moves to 1021, feature availability is refreshed and a get_profile
 * request is sent. When 1021 completes, the listener is removed and true is emitted into a shared
 * flow.
 */
package com.galvidex.textfree.call.purchases.domain.usecases

import android.os.Message
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.textfree.call.net.PingerRequestProvider
import com.galvidex.textfree.call.user.domain.usecases.UpdateUserFeatureAvailability
import com.galvidex.textfree.call.util.PstnRedirectManager
import account.api.AccountRepository
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import logging.Logger2

class SyncProfileAndPstnRedirectState @Inject constructor(
    private val pingerRequestProvider: PingerRequestProvider,
    private val requestService: RequestService,
    private val updateUserFeatureAvailability: UpdateUserFeatureAvailability,
    private val pstnRedirectManager: PstnRedirectManager,
    private val accountRepository: AccountRepository,
) : RequestCompletionListener {

    /**
     * Replays the last value to late collectors. Dropping the oldest value on overflow means
     * tryEmit never has to suspend.
     */
    private val mutableEvents = MutableSharedFlow<Boolean>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    private val events: SharedFlow<Boolean> = mutableEvents

    fun sync() {
        requestService.addListener(2173, this)
        accountRepository.getActiveAccount()?.let { pstnRedirectManager.syncPstnRedirectState(it) }
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        // A null message is ignored by both checks.
        message?.let {
            if (it.what == 2173) {
                Logger2.log("Redirected? Pulling Profile.")
                // Listening for 1021 starts before get_profile is submitted, so its completion is
                // not missed. Removing 2173 stops later redirect messages from repeating this
                // step.
                requestService.removeListener(2173, this)
                requestService.addListener(1021, this)
                updateUserFeatureAvailability.refresh()
                pingerRequestProvider.submitRequest("get_profile")
            }
        }

        message?.let {
            if (it.what == 1021) {
                Logger2.log("Profile Pulled!")
                requestService.removeListener(1021, this)
                // The DROP_OLDEST buffer lets this emit succeed even when no collector is active.
                mutableEvents.tryEmit(true)
            }
        }
    }
}
