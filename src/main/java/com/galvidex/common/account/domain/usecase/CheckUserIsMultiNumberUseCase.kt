package com.galvidex.common.account.domain.usecase

import app.account.Account2
import com.galvidex.common.user.repository.FlavorUserRepository
import javax.inject.Inject

/**
 *  Checks whether the given accounts together with the user's numbers make up more than one number.
 */
class CheckUserIsMultiNumberUseCase @Inject constructor(
    private val userRepository: FlavorUserRepository,
) {

    fun isMultiNumber(
        accounts: List<Account2>
    ): Boolean {
        // A null accountsCanAdd gives false. For example, 1 account plus accountsCanAdd 1 gives 2 > 1, so
        // true; 0 accounts plus 1 gives false.
        return userRepository.getUser().accountsCanAdd?.let {
            accounts.size + it > 1
        } ?: false
    }
}
