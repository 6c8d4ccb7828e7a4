package com.galvidex.textfree.call.changenumber.domain.usecases

import blocking.BlockStatus
import changephonenumber.ChangePhoneNumberException
import changephonenumber.ChangePhoneNumberRepository
import changephonenumber.ChangePhoneNumberState
import changephonenumber.PromoteAppSubscriptionChecker
import com.galvidex.base.util.OperationResult
import com.galvidex.common.account.repository.CombinedAccountRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Use case that computes a visible state for phone number change, based on the following criteria:
 *   1. Whether the user is currently eligible for changing the phone number.
 *   2. If the user is no longer eligible for changing the phone number, whether the account is
 *   temporarily suspended or whether the state for the Promote App UI is met.
 *
 */
class GetChangePhoneNumberState @Inject constructor(
    private val changePhoneNumberRepository: ChangePhoneNumberRepository,
    private val promoteAppSubscriptionChecker: PromoteAppSubscriptionChecker,
    private val combinedAccountRepository: CombinedAccountRepository,
) {

    /**
     * Errors from isChangeAllowed are not caught here and reach the caller.
     */
    @Throws(ChangePhoneNumberException::class)
    suspend operator fun invoke(): ChangePhoneNumberState {
        val isAllowedToChangePhoneNumber = changePhoneNumberRepository.isChangeAllowed()
        // The account lookup runs only when change is not allowed; an allowed user gets no dialog
        // and an empty link.
        val (shouldShowTemporarilyPausedDialog, dialogLink) = if (isAllowedToChangePhoneNumber) {
            false to ""
        } else {
            isAccountTemporarilySuspended()
        }

        // Compute the UI variation for the Change Phone Number Library
        return withContext(Dispatchers.IO) {
            // Order matters: Allowed beats a temporary pause, which beats the promote-app check;
            // NotAllowed is the fallback.
            when {
                isAllowedToChangePhoneNumber -> ChangePhoneNumberState.Allowed
                shouldShowTemporarilyPausedDialog -> ChangePhoneNumberState.TemporarilyPaused(dialogLink)
                promoteAppSubscriptionChecker.shouldPromoteApp() -> ChangePhoneNumberState.PromoteApp
                else -> ChangePhoneNumberState.NotAllowed
            }
        }
    }

    private suspend fun isAccountTemporarilySuspended(): Pair<Boolean, String> {
        // A failed account lookup counts as not suspended, so the state falls through to the
        // promote-app or NotAllowed branch.
        return when (val result = combinedAccountRepository.getBlockStatusInfo(combinedAccountRepository.getActiveAccount().id)) {
            is OperationResult.Success -> {
                result.data.let {
                    (it?.blockStatus == BlockStatus.TEMPORARY) to it?.link.orEmpty()
                }
            }
            // No-op if failure.
            else -> false to ""
        }
    }

}
