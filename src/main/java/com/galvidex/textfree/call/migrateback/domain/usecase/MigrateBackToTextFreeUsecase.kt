/*
 * Syncs the active account from the server and reduces the result to an Outcome. No active account
 * fails at once without a sync. An IOException from the sync is Retryable, and any other exception
 * is Failed.
 */
package com.galvidex.textfree.call.migrateback.domain.usecase

import account.api.AccountRepository
import com.galvidex.common.account.domain.usecase.SyncAccountUseCase
import java.io.IOException
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException

/**
 * Takes the signed-in account back into this app: its data is synced from the server again.
 */
class MigrateBackToTextFreeUsecase @Inject constructor(
    private val accountRepository: AccountRepository,
    private val syncAccountUseCase: SyncAccountUseCase,
) {
    suspend operator fun invoke(): Outcome {
        val account = accountRepository.getActiveAccount() ?: return Outcome.Failed
        return try {
            syncAccountUseCase(account)
            Outcome.Succeeded
        } catch (e: IOException) {
            Outcome.Retryable
        } catch (e: CancellationException) {
            // CancellationException is an Exception, so without this branch the last catch would
            // turn a cancelled coroutine into Failed and let it carry on.
            throw e
        } catch (e: Exception) {
            Outcome.Failed
        }
    }

    enum class Outcome { Succeeded, Retryable, Failed }
}
