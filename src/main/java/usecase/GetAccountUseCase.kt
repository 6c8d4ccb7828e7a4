package usecase

import app.account.Account2

/**
 * Gives the account of a user; null when there is none.
 */
interface GetAccountUseCase {
    fun getAccount(userId: String?, accountId: String?): Account2?
}
