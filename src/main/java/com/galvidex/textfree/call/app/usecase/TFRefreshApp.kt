/*
 * Runs the common app refresh, then on the connection dispatcher tracks stale A/B tests for
 * logged-in users.
 */
package com.galvidex.textfree.call.app.usecase

import com.galvidex.common.user.IsUserLoggedIn
import com.galvidex.textfree.call.abtest.AbTestManager
import com.galvidex.textfree.call.app.CoroutineAction
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import toothpick.Lazy

class TFRefreshApp @Inject constructor(
    private val commonRefreshApp: CommonRefreshApp,
    private val isUserLoggedIn: Lazy<IsUserLoggedIn>,
    private val abTestManager: AbTestManager,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) : CoroutineAction {

    override suspend fun invoke() {
        commonRefreshApp()
        // The login check and A/B tracking start only after commonRefreshApp returns, and run on
        // the injected I/O dispatcher.
        withContext(ioDispatcher) {
            // The Lazy provider resolves IsUserLoggedIn only on first use here.
            if (isUserLoggedIn.get().isLoggedIn()) {
                abTestManager.trackIfStale()
            }
        }
    }

}
