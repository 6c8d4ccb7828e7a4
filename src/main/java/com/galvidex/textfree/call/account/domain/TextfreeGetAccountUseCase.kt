package com.galvidex.textfree.call.account.domain

import javax.inject.Inject
import model.Account
import model.AccountDetails
import model.ActiveAccount
import usecase.GetAccountUseCase

/**
 * @see GetAccountUseCase
 */
class TextfreeGetAccountUseCase @Inject constructor() : GetAccountUseCase {

    /**
     * userId is ignored; a null accountId returns null, otherwise an active account holding only
     * that id.
     */
    override fun getAccount(userId: String?, accountId: String?): Account? {
        return accountId?.let {
            ActiveAccount(AccountDetails(accountId = accountId))
        }
    }
}
