/*
 * Runs app-level work on application lifecycle events. On create it runs the app-created action,
 * on start it refreshes the app, and on resume it passes the foreground handler to the current
 * activity and reloads user accounts. The create and start work runs in the owner's
 * lifecycleScope. The account reload runs in a new scope on the IO dispatcher that no lifecycle
 * cancels.
 */
package com.galvidex.common.app.startup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.account.domain.usecase.LoadUserAccountsUseCase
import com.galvidex.common.app.LifecycleHandler
import com.galvidex.common.user.IsUserLoggedIn
import com.galvidex.textfree.call.app.CoroutineAction
import com.galvidex.textfree.call.app.usecase.HandleAppCreated
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger2
import javax.inject.Inject

class AppLifecycleObserver @Inject constructor(
    private val lifecycleHandler: LifecycleHandler,
    private val appForegroundHandler: AppForegroundHandler,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val getUserAccounts: LoadUserAccountsUseCase,
    private val isUserLoggedIn: IsUserLoggedIn,
    private val refreshApp: CoroutineAction,
    private val handleAppCreated: HandleAppCreated
) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        Logger2.log("(APPSUB) Application onStart")
        super.onStart(owner)
        owner.lifecycleScope.launch {
            // The check happens when the coroutine runs, so the refresh is skipped if the app is
            // in the background by then.
            if (!lifecycleHandler.isInBackground) {
                refreshApp()
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        Logger2.log("(APPSUB) Application onCreate")
        owner.lifecycleScope.launch {
            handleAppCreated()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        Logger2.log("(APPSUB) Application onResume")
        super.onResume(owner)
        (lifecycleHandler.currentActivity as? ForegroundHandlerRegistry)?.registerForegroundHandler(appForegroundHandler)
        // The handler above is registered only when the current activity implements
        // ForegroundHandlerRegistry. Otherwise the cast yields null and the call is skipped.
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            if (isUserLoggedIn.isLoggedIn()) {
                getUserAccounts.invokeAsync()
            }
        }
    }
}
