package com.galvidex.textfree.call.infobars.usecases

import com.galvidex.textfree.call.inbox.usecases.CreateInfoBarUseCase
import app.infobar.InfoBars
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.network.config.NetworkConfig
import qualifier.ConnectionQualifier

class AddServerInfoBar @Inject constructor(
    private val networkConfig: NetworkConfig,
    private val createInfoBarUseCase: CreateInfoBarUseCase,
    @ConnectionQualifier
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Method used to invoke the add request in coroutine context instead of main thread
     */
    fun invokeAsync() {
        // A new scope is created on each call and never kept, so this class never cancels the
        // launched work.
        CoroutineScope(ioDispatcher).launch {
            addInfoBarForServer()
        }
    }

    /**
     * Add info bar with server type as "Dev" and "QA" based on source server.
     */
    suspend fun addInfoBarForServer() {
        val networkEnv = networkConfig.getEnvironment()
        // The "dev" check runs first, so an environment string containing both "dev" and "qa" gets
        // the Dev bar. A string containing neither adds no bar. Both checks are case-sensitive.
        val isDev = networkEnv.contains("dev")
        val isQA = networkEnv.contains("qa")
        if (isDev) {
            createInfoBarUseCase(
                InfoBars.otherServer,
                "Dev Server"
            )
        } else if (isQA) {
            createInfoBarUseCase(
                InfoBars.otherServer,
                "QA Server"
            )
        }
    }
}
