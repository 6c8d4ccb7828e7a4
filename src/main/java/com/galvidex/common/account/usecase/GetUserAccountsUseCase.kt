/*
 * Declares an injectable use case that only holds its dependencies: a request provider, an account
 * repository, a logout action, a flavor profile, a profile updater and a BSM-info deletion use
 * case. It defines no methods.
 */
package com.galvidex.common.account.usecase

import com.galvidex.common.bean.FlavorProfile
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.textfree.call.inbox.usecases.DeleteBSMInfoUseCase
import com.galvidex.textfree.call.util.ProfileUpdater
import com.galvidex.common.app.usersession.usecase.LogoutAction as LogoutUseCase
import javax.inject.Inject
import account.api.AccountRepository

class GetUserAccountsUseCase @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val accountRepository: AccountRepository,
    private val logoutUsecase: LogoutUseCase,
    private val profile: FlavorProfile,
    private val profileUpdater: ProfileUpdater,
    private val deleteBSMInfoUseCase: DeleteBSMInfoUseCase
) {

    /**
     * The companion object is empty; extension members can still be declared on it.
     */
    companion object
}
