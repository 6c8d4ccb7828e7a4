/*
 * Extends the shared inbox view model with native ad handling and passes every other constructor
 * dependency straight to the parent. On creation it starts a coroutine that watches the ad
 * listener's event flow. For each native-ad-loaded event, it sends a NativeAdImpression command
 * through the parent's sendCommand. When the view model is cleared, it runs the parent's cleanup
 * first and then unregisters the ad listeners.
 */
package com.galvidex.textfree.call.inbox.viewmodel

import androidx.lifecycle.viewModelScope
import com.galvidex.common.app.state.domain.AppStateRepository
import com.galvidex.common.store.preferences.SidelinePreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.inbox.InboxIntentTimberLogger
import com.galvidex.textfree.call.inbox.InboxRequestsListener
import com.galvidex.textfree.call.inbox.NativeAdChangeEvent
import com.galvidex.textfree.call.inbox.NativeAdChangesListener
import com.galvidex.textfree.call.inbox.usecases.LoadInboxItemsUseCase
import com.galvidex.textfree.call.inbox.viewmodel.actions.InboxAction
import com.galvidex.textfree.call.inbox.viewmodel.factories.InboxStateActionFactory
import com.galvidex.textfree.call.inbox.viewmodel.factories.InboxStateReducerFactory
import com.galvidex.textfree.call.infobars.InfoBarChangeListener
import com.galvidex.textfree.call.logging.SimNumberRecognitionLogger
import com.galvidex.textfree.call.util.FeatureChecker
import com.galvidex.textfree.call.util.PresentationBenchmarkingUtility
import com.galvidex.textfree.call.util.helpers.InfobarController
import account.api.AccountRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class TextFreeInboxViewModel @Inject constructor(
    inboxStateActionFactory: InboxStateActionFactory,
    inboxStateReducerFactory: InboxStateReducerFactory,
    inboxAction: InboxAction,
    presentationBenchmarkingUtility: PresentationBenchmarkingUtility,
    featureChecker: FeatureChecker,
    sidelinePreferences: SidelinePreferences,
    simNumberRecognitionLogger: SimNumberRecognitionLogger,
    infoBarChangeListener: InfoBarChangeListener,
    nativeAdChangesListener: NativeAdChangesListener,
    inboxRequestsListener: InboxRequestsListener,
    userPreferences: UserPreferences,
    loadInboxItemsUseCase: LoadInboxItemsUseCase,
    appStateRepository: AppStateRepository,
    accountRepository: AccountRepository,
    infoBarController: InfobarController,
    inboxIntentTimberLogger: InboxIntentTimberLogger
) : InboxViewModel(
    inboxStateActionFactory,
    inboxStateReducerFactory,
    inboxAction,
    presentationBenchmarkingUtility,
    featureChecker,
    sidelinePreferences,
    simNumberRecognitionLogger,
    infoBarChangeListener,
    inboxRequestsListener,
    userPreferences,
    loadInboxItemsUseCase,
    appStateRepository,
    accountRepository,
    infoBarController,
    inboxIntentTimberLogger
) {

    /**
     * Stored as a property because a plain constructor parameter is visible only in initializers,
     * and onCleared also needs this listener.
     */
    private val adChangesListener = nativeAdChangesListener

    override fun onCleared() {
        super.onCleared()
        adChangesListener.unregisterListeners()
    }

    /**
     * Kotlin runs property initializers and init blocks in source order. This block therefore sits
     * below adChangesListener, so the property is already set when the block reads it.
     */
    init {
        // The collection runs for the view model's whole life and stops when viewModelScope is
        // cancelled on clear.
        viewModelScope.launch {
            // Only wrapped events whose value equals NativeAdLoadedEvent pass the filter, and
            // other ad events are dropped. The command is sent from inside item.consume, so it
            // goes out only when consume invokes the block.
            adChangesListener.eventFlow
                .filter { item -> item.value == NativeAdChangeEvent.NativeAdLoadedEvent }
                .collect { item ->
                    item.consume { _ ->
                        sendCommand(NativeAdImpression)
                    }
                }
        }
    }
}
