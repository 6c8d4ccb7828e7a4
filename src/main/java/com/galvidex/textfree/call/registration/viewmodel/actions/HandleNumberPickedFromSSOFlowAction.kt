/*
 * Completes a registration that began through SSO. On the connection-qualified dispatcher, it runs
 * registration completion with the stored SSO user id, account id and pin. It then registers the
 * reserved number and clears the stored SSO credentials.
 */
package com.galvidex.textfree.call.registration.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.store.preferences.persistent.PersistentSSOPreferences
import com.galvidex.textfree.call.registration.domain.usecases.RegisterRequestCompletedSuccessfully
import com.galvidex.textfree.call.registration.domain.usecases.RegisterReservedNumber
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class HandleNumberPickedFromSSOFlowAction(
    private val registerRequestCompletedSuccessfully: RegisterRequestCompletedSuccessfully,
    private val registerReservedNumber: RegisterReservedNumber,
    private val ssoPreferences: PersistentSSOPreferences,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) : SuspendTask {
    override suspend fun execute() {
        withContext(ioDispatcher) {
            registerRequestCompletedSuccessfully.runRegistrationCompletion(
                ssoPreferences.ssoUserId,
                ssoPreferences.ssoAccountId,
                ssoPreferences.ssoPin
            )
            registerReservedNumber.registerReservedNumber()
            // Cleared only after both calls above return; if either throws, the credentials remain
            // stored.
            ssoPreferences.clearSsoCredentials()
        }
    }
}
