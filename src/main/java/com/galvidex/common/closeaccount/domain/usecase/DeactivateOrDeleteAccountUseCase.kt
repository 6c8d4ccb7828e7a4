package com.galvidex.common.closeaccount.domain.usecase

import app.accounts.action.AccountAction
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.util.OperationResult
import com.galvidex.common.app.usersession.usecase.LogoutAction
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.account.deactivateaccount.model.DeactivateAccountParam
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.abtest.AbTestManager
import javax.inject.Inject
import kotlinx.coroutines.withContext

/**
 * Closes the signed-in account on the server: deactivation keeps its data so the user can come
 * back, deletion also removes the personal data. Once the server took it, the user's data kept on
 * the device is cleared and the user is signed out here too.
 */
class DeactivateOrDeleteAccountUseCase @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val flavorUserRepository: FlavorUserRepository,
    private val abTestManager: AbTestManager,
    private val logoutAction: LogoutAction,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) {

    suspend operator fun invoke(accountAction: AccountAction): OperationResult<Unit> =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            val param = DeactivateAccountParam(removePiiData = accountAction == AccountAction.DELETE_ACCOUNT)
            when (val result = prrRequestProvider.executeRequest(DEACTIVATE_ACCOUNT_REQUEST, param)) {
                is RequestResult.ErrorResult -> OperationResult.Failure(result.error.message.orEmpty())
                is RequestResult.SuccessResult -> {
                    flavorUserRepository.delete()
                    abTestManager.clearStoredResponses()
                    logoutAction()
                    OperationResult.Success(Unit)
                }
            }
        }

    private companion object {
        const val DEACTIVATE_ACCOUNT_REQUEST = "deactivate_account"
    }
}
