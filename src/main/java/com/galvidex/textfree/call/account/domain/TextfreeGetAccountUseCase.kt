/*
 * Builds an account from the account id alone. A null accountId yields null; any other value
 * yields a RegularAccount whose common fields hold only that id. userId is ignored.
 */
package com.galvidex.textfree.call.account.domain

import javax.inject.Inject
import app.account.Account2 as Account
import app.account.CommonAccountFields
import app.account.RegularAccount
import usecase.GetAccountUseCase

/**
 * @see GetAccountUseCase
 */
class TextfreeGetAccountUseCase @Inject constructor() : GetAccountUseCase {

    override fun getAccount(userId: String?, accountId: String?): Account? {
        return accountId?.let {
            RegularAccount(CommonAccountFields(id = accountId))
        }
    }
}
