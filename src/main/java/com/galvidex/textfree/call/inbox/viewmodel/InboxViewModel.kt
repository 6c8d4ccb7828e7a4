/*
 * Drives the inbox screen through an MVI loop. Each intent may produce a new state through a
 * reducer picked for that intent, and then runs a matching action or, if none is created, a
 * fallback handler. Three coroutines started at construction feed more intents and effects from
 * info-bar changes, inbox request events and the active account's messaging sync state. When the
 * view model is cleared, its listeners are unregistered and the cached paging source is
 * invalidated.
 */
package com.galvidex.textfree.call.inbox.viewmodel

import account.api.AccountRepository
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.galvidex.base.mvi.IntentHandler
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.base.ui.composables.NavigationIcon
import com.galvidex.base.ui.composables.ToolbarConfig
import com.galvidex.common.app.state.domain.AppStateRepository
import com.galvidex.common.app.state.domain.entities.getMessagingSyncState
import com.galvidex.common.store.preferences.SidelinePreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.inbox.InboxIntentTimberLogger
import com.galvidex.textfree.call.inbox.InboxRequestEvent
import com.galvidex.textfree.call.inbox.InboxRequestsListener
import com.galvidex.textfree.call.inbox.usecases.LoadInboxItemsUseCase
import com.galvidex.textfree.call.inbox.viewmodel.actions.InboxAction
import com.galvidex.textfree.call.inbox.viewmodel.factories.InboxStateActionFactory
import com.galvidex.textfree.call.inbox.viewmodel.factories.InboxStateReducerFactory
import com.galvidex.textfree.call.infobars.InfoBarChangeListener
import com.galvidex.textfree.call.logging.SimNumberRecognitionLogger
import com.galvidex.textfree.call.util.FeatureChecker
import com.galvidex.textfree.call.util.PresentationBenchmarkingUtility
import com.galvidex.textfree.call.util.helpers.InfobarController
import inbox.InboxItem
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Primary viewModel for the Inbox view.
 */
open class InboxViewModel @Inject constructor(
    private val inboxStateActionFactory: InboxStateActionFactory,
    private val inboxStateReducerFactory: InboxStateReducerFactory,
    private val inboxAction: InboxAction,
    private val presentationBenchmarkingUtility: PresentationBenchmarkingUtility,
    private val featureChecker: FeatureChecker,
    private val sidelinePreferences: SidelinePreferences,
    private val simNumberRecognitionLogger: SimNumberRecognitionLogger,
    private val infoBarChangeListener: InfoBarChangeListener,
    private val inboxRequestsListener: InboxRequestsListener,
    private val userPreferences: UserPreferences,
    private val loadInboxItemsUseCase: LoadInboxItemsUseCase,
    private val appStateRepository: AppStateRepository,
    private val accountRepository: AccountRepository,
    private val infoBarController: InfobarController,
    private val inboxIntentTimberLogger: InboxIntentTimberLogger,
) : MVIViewModel<InboxViewState, InboxEffect, InboxIntent>() {

    /**
     * Built once, so createInitialState returns the same object on every call.
     */
    private val initialState = InboxViewState()

    override fun createInitialState(): InboxViewState {
        return initialState
    }

    override val intentLogger: IntentHandler<InboxIntent>
        get() = inboxIntentTimberLogger
    /**
     * The reducer step and the action step are independent, so one intent can both change state
     * and run an action. A null reducer, or a null result from reduce, leaves the current state
     * unchanged.
     */
    override suspend fun handleIntent(intent: InboxIntent) {
        inboxStateReducerFactory.createReducer(intent)?.let { reducer ->
            reducer.reduce(currentState)?.let { newState -> setState(newState) }
        }
        // The fallback runs when no action is created, and also whenever execute() itself yields
        // null.
        inboxStateActionFactory.createAction(intent, viewModel = this)?.execute()
            ?: inboxAction.handleViewModelData(viewModel = this, data = intent)
    }

    /**
     * The paging flow is built once with its cache in viewModelScope, so separate reads share
     * loaded pages.
     */
    val pagedInboxItems: Flow<PagingData<InboxItem>> =
        loadInboxItemsUseCase.createPagingFlow().cachedIn(viewModelScope)

    init {
        viewModelScope.launch {
            // Info-bar items are loaded once at start, then again for each consumed info-bar
            // event.
            sendIntent(InboxIntent.LoadBsmInfoItemsIntent)
            // collect suspends for as long as viewModelScope lives, so each long-running flow
            // needs its own launch. Nothing placed after this call in the same coroutine would
            // run.
            infoBarChangeListener.infoBarFlow.collect { event ->
                event.consume { _ ->
                    sendIntent(InboxIntent.LoadBsmInfoItemsIntent)
                }
            }
        }

        viewModelScope.launch {
            inboxRequestsListener.eventFlow.collect { event ->
                event.consume { reason ->
                    when (reason) {
                        // A refresh event shows the rate-us popup and leaves the refresh state
                        // alone.
                        InboxRequestEvent.InboxRefreshEvent -> sendCommand(
                            InboxEffect.DisplayRateUsPopUp
                        )
                        is InboxRequestEvent.AuthStateChange -> {
                            // Only a failed auth change stops the refresh indicator. A successful
                            // one leaves it running.
                            if (!reason.isSuccess) {
                                sendIntent(InboxIntent.UpdateRefreshStateIntent(isRefreshing = false))
                            }
                        }
                        else -> {
                            // Every other request reason ends refreshing.
                            sendIntent(InboxIntent.UpdateRefreshStateIntent(isRefreshing = false))
                        }
                    }
                }
            }
        }

        /**
         * Observe the current sync state of the inbox items of the active account
         * and pass it on to the loading inbox infobar.
         * Note: app state changes are debounced by 500ms.
         */
        viewModelScope.launch {
            // Null active accounts are filtered out, so no info-bar update happens until an
            // account exists. flatMapLatest drops the previous account's state subscription
            // whenever the account changes. Bursts of app state within 500 ms collapse to the last
            // value.
            accountRepository.activeAccountFlow().filterNotNull().flatMapLatest { account ->
                appStateRepository.stateFlow
                    .debounce(timeoutMillis = 500)
                    .map { it.getMessagingSyncState(account.id) }
            }.collect { messagingSyncState ->
                    infoBarController.handleLoadingInboxInfobar(messagingSyncState.syncing)
                }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering here keeps the listeners from calling back into a cleared view model.
        infoBarChangeListener.unregister()
        inboxRequestsListener.unregisterListeners()
        // Invalidating makes the paging source stop serving the cached flow once this scope is
        // gone.
        loadInboxItemsUseCase.invalidatePagingSource()
    }

    /**
     * Builds a toolbar with an empty title and the default navigation icon.
     */
    fun createScreenState(): ToolbarConfig {
        return ToolbarConfig("", NavigationIcon.Default)
    }

    /**
     * onCreateTime is passed as the index, onResumeTime as the start time, and ranInComposition
     * decides whether the utility logs.
     */
    fun logPresentationBenchmark(onCreateTime: Long, onResumeTime: Long, ranInComposition: Boolean) {
        presentationBenchmarkingUtility.checkLoginDuration(
            index = onCreateTime,
            startTimeCurrentMillis = onResumeTime,
            shouldLog = ranInComposition
        )
    }

    companion object
}
