/*
 * Maps each inbox intent to a new SuspendTask, or to null when the base factory returns null.
 * Three intents get Textfree-specific tasks here; every other intent falls through to
 * InboxStateActionFactory. Most constructor parameters are only forwarded to the base constructor.
 * Just four are kept as properties of this class: analytics, nativeAdRepository,
 * coroutineDispatcher and inboxNativeAdImpressionReporter. communicationsAPI, networkUtils and
 * requestService are plain parameters here, so in createAction those names can only resolve to
 * members inherited from the base class.
 */
package com.galvidex.textfree.call.inbox.viewmodel.factories

import android.content.res.Resources
import app.messaging2.CommunicationsRefresher
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.inbox.usecases.DeleteBsmItemUseCase
import com.galvidex.textfree.call.inbox.usecases.DeleteConversationUseCase
import com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase
import com.galvidex.textfree.call.inbox.usecases.DeleteNativeAdAction
import com.galvidex.textfree.call.inbox.usecases.ObserveActiveBSMInfoUseCase
import com.galvidex.textfree.call.inbox.util.InboxNativeAdImpressionReporter
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.textfree.call.inbox.viewmodel.RefreshAd
import com.galvidex.textfree.call.inbox.viewmodel.actions.SwipePendingDeleteSubtypeAction
import com.galvidex.textfree.call.inbox.viewmodel.actions.TextfreeRefreshInboxAction
import com.galvidex.textfree.call.logging.BSMLogUtil
import com.galvidex.textfree.call.logging.BrazeWrapper
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import com.galvidex.textfree.call.notifications.PingerNotificationManager
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.network.NetworkUtils
import account.api.AccountRepository
import communications.AccountDao
import data.dao.MessageDao
import data.dao.OpportunityDao
import kotlinx.coroutines.CoroutineDispatcher
import qualifier.ConnectionQualifier
import javax.inject.Inject

/**
 * Adds the native ad refresh, the refresh that also clears the stored ad, and the swipe delete of
 * verification code items to the base inbox actions.
 */
class TextFreeInboxStateActionFactory @Inject constructor(
    observeActiveBSMInfoUseCase: ObserveActiveBSMInfoUseCase,
    deleteConversationUseCase: DeleteConversationUseCase,
    deleteBsmItemUseCase: DeleteBsmItemUseCase,
    deleteInfoBarUseCase: DeleteInfoBarUseCase,
    communicationsAPI: CommunicationsRefresher,
    networkUtils: NetworkUtils,
    requestService: RequestService,
    refreshNotificationDismissalTimestamp: RefreshNotificationDismissalTimestamp,
    bsmMessageDao: MessageDao,
    private val analytics: AnalyticsLogger2,
    pingerNotificationManager: PingerNotificationManager,
    accountCommunicationsMetadataRepository: AccountDao,
    bsmLogUtil: BSMLogUtil,
    bsmGateway: BSMGateway,
    pingerBrazeLogger: PingerBrazeLogger,
    brazeWrapper: BrazeWrapper,
    voiceManager: VoiceManager,
    coroutineDispatcherProvider: CoroutineDispatcherProvider,
    accountRepository: AccountRepository,
    resources: Resources,
    private val nativeAdRepository: OpportunityDao,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val inboxNativeAdImpressionReporter: InboxNativeAdImpressionReporter,
) : InboxStateActionFactory(
    observeActiveBSMInfoUseCase,
    deleteConversationUseCase,
    deleteBsmItemUseCase,
    deleteInfoBarUseCase,
    communicationsAPI,
    networkUtils,
    requestService,
    refreshNotificationDismissalTimestamp,
    bsmMessageDao,
    analytics,
    pingerNotificationManager,
    accountCommunicationsMetadataRepository,
    bsmLogUtil,
    bsmGateway,
    pingerBrazeLogger,
    brazeWrapper,
    voiceManager,
    coroutineDispatcherProvider,
    accountRepository,
    resources,
) {

    // Each call builds a fresh task, so no state carries over from one intent to the next. The
    // task is returned unexecuted, and whoever called createAction decides when it runs. The
    // viewModel argument is handed to the refresh and swipe-delete tasks so they can report back
    // to it. The native ad deletion task does not get it.
    override fun createAction(inboxViewIntent: InboxIntent, viewModel: InboxViewModel): SuspendTask? {
        // Intercepted intents never reach super, so whatever the base factory would build for them
        // is replaced. For example, a RefreshScreenIntent yields TextfreeRefreshInboxAction, which
        // also gets the native ad repository, while a PendingDeleteIntent yields the swipe-delete
        // task built from that intent's inboxItem. Adding a branch here likewise overrides the
        // base handling for that intent type.
        return when (inboxViewIntent) {
            is RefreshAd -> DeleteNativeAdAction(
                nativeAdRepository,
                coroutineDispatcher,
                inboxNativeAdImpressionReporter,
            )

            is InboxIntent.RefreshScreenIntent -> TextfreeRefreshInboxAction(
                communicationsAPI,
                networkUtils,
                requestService,
                viewModel,
                nativeAdRepository,
            )

            is InboxIntent.PendingDeleteIntent -> SwipePendingDeleteSubtypeAction(
                viewModel,
                inboxViewIntent.inboxItem,
                analytics,
            )

            else -> super.createAction(inboxViewIntent, viewModel)
        }
    }
}
