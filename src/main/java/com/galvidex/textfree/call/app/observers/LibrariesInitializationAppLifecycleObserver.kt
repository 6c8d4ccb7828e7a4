/*
 * When the lifecycle is created, starts third-party libraries and sets up notifications. The
 * flavored Braze initializer starts on the calling thread. All other steps run in a single
 * coroutine on the IO dispatcher, in a fixed order: Adjust analytics, the app initializer, Braze
 * setup, the three notification presenters, then Zendesk. Because these steps run one after
 * another in one coroutine, an exception in an earlier step keeps the later ones from running.
 */
package com.galvidex.textfree.call.app.observers

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import incomingcall.IncomingCallNotificationPresentation
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.braze.SetupBraze
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.AnalyticsPreferences
import com.galvidex.textfree.call.analytics.AdjustAnalytics
import com.galvidex.textfree.call.analytics.FlavoredBrazeInitializer
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import com.galvidex.textfree.call.zendesk.ZendeskInitializer
import com.galvidex.textfree.call.notifications.common.presentation.NotificationPresenter
import missedcalls.MissedCallNotificationPresentation
import app.util.AppInitializer
import javax.inject.Inject
import kotlinx.coroutines.launch

open class LibrariesInitializationAppLifecycleObserver @Inject constructor(
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val pingerLogger: PingerLogger,
    private val pingerBrazeLogger: PingerBrazeLogger,
    private val analyticsPreferences: AnalyticsPreferences,
    private val application: Application,
    private val messagesNotificationPresentation: NotificationPresenter,
    private val missedCallNotificationPresentation: MissedCallNotificationPresentation,
    private val incomingCallNotificationPresentation: IncomingCallNotificationPresentation,
    private val zendeskInitializer: ZendeskInitializer,
    private val setupBraze: SetupBraze,
    private val flavoredBrazeInitializer: FlavoredBrazeInitializer
) : DefaultLifecycleObserver {

    /**
     * Sets up the messages, missed-call and incoming-call presenters in that order. It is called
     * only from the background coroutine in onCreate, so each setup call runs on the IO
     * dispatcher.
     */
    private fun setupNotifications() {
        messagesNotificationPresentation.setup()
        missedCallNotificationPresentation.setup()
        incomingCallNotificationPresentation.setup()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // Started before the coroutine is launched, so it begins ahead of every background step.
        flavoredBrazeInitializer.start()

        // Launched in the owner's lifecycleScope, so the remaining initialization is cancelled if
        // the owner is destroyed first.
        owner.lifecycleScope.launch(dispatcherProvider.ioDispatcher) {
            AdjustAnalytics.init(
                application,
                pingerLogger,
                pingerBrazeLogger,
                analyticsPreferences
            )

            AppInitializer.initialize(application)
            setupBraze.initialize()
            setupNotifications()
            zendeskInitializer.initialize(application)
        }
    }
}
