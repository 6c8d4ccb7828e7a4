/*
 * Maps each inbox intent to a one-shot SuspendTask that the InboxViewModel runs. Each task is
 * built from the injected dependencies plus, where needed, the view model and data carried by the
 * intent. createAction is the single entry point, and intents it does not match yield null. The
 * two delete intents go through private helpers that wrap the thread id in the matching ThreadArgs
 * type. The class and createAction are open, so a subclass can override the mapping and reuse the
 * public refresh dependencies.
 */
package com.galvidex.textfree.call.inbox.viewmodel.factories

import android.content.res.Resources
import app.messaging2.CommunicationsRefresher
import args.ThreadArgs
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.inbox.usecases.DeleteBsmItemUseCase
import com.galvidex.textfree.call.inbox.usecases.DeleteConversationUseCase
import com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase
import com.galvidex.textfree.call.inbox.usecases.ObserveActiveBSMInfoUseCase
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.textfree.call.inbox.viewmodel.actions.DeleteInboxItemAction
import com.galvidex.textfree.call.inbox.viewmodel.actions.InfoBarUserAction
import com.galvidex.textfree.call.inbox.viewmodel.actions.LoadBsmInfoAction
import com.galvidex.textfree.call.inbox.viewmodel.actions.OnScreenLoadedAction
import com.galvidex.textfree.call.inbox.viewmodel.actions.RefreshDismissalTimestampAction
import com.galvidex.textfree.call.inbox.viewmodel.actions.RefreshInboxAction
import com.galvidex.textfree.call.inbox.viewmodel.actions.SwipePendingDeleteAction
import com.galvidex.textfree.call.inbox.viewmodel.actions.UndoDeleteAction
import com.galvidex.textfree.call.logging.BSMLogUtil
import com.galvidex.textfree.call.logging.BrazeWrapper
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import com.galvidex.textfree.call.notifications.PingerNotificationManager
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.network.NetworkUtils
import communications.AccountDao
import account.api.AccountRepository
import data.dao.MessageDao
import javax.inject.Inject

/**
 * A factory class to create the [SuspendTask] instances to execute intents in the [InboxViewModel].
 */
open class InboxStateActionFactory @Inject constructor(
    //dependencies
    private val observeActiveBSMInfoUseCase: ObserveActiveBSMInfoUseCase,
    private val deleteConversationUseCase: DeleteConversationUseCase,
    private val deleteBsmItemUseCase: DeleteBsmItemUseCase,
    private val deleteInfoBarUseCase: DeleteInfoBarUseCase,
    val communicationsAPI: CommunicationsRefresher,
    val networkUtils: NetworkUtils,
    val requestService: RequestService,
    private val refreshNotificationDismissalTimestamp: RefreshNotificationDismissalTimestamp,
    private val bsmMessageDao: MessageDao,
    private val analytics: AnalyticsLogger2,
    private val pingerNotificationManager: PingerNotificationManager,
    private val accountCommunicationsMetadataRepository: AccountDao,
    private val bsmLogUtil: BSMLogUtil,
    private val bsmGateway: BSMGateway,
    private val pingerBrazeLogger: PingerBrazeLogger,
    private val brazeWrapper: BrazeWrapper,
    private val voiceManager: VoiceManager,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val accountRepository: AccountRepository,
    private val resources: Resources
) {

    /**
     * Creates the [SuspendTask] for the given intent, or null if the intent has no action.
     */
    open fun createAction(inboxViewIntent: InboxIntent, viewModel: InboxViewModel): SuspendTask? {
        // A new task is built on every call, so no task state carries over between intents. The
        // view model is passed per call rather than injected, which lets tasks such as
        // RefreshInboxAction send intents back to it.
        return when (inboxViewIntent) {
            is InboxIntent.ScreenLoadedIntent -> OnScreenLoadedAction(
                viewModel = viewModel,
                accountCommunicationsMetadataRepository = accountCommunicationsMetadataRepository,
                bsmMessageDao = bsmMessageDao,
                voiceManager = voiceManager
            )

            is InboxIntent.LoadBsmInfoItemsIntent -> LoadBsmInfoAction(
                viewModel = viewModel,
                observeActiveBSMInfoUseCase = observeActiveBSMInfoUseCase
            )

            is InboxIntent.PendingDeleteIntent -> {
                // The swiped item travels with the task, which logs the swipe and maps the item to
                // an undo effect. The task itself deletes nothing.
                SwipePendingDeleteAction(viewModel, inboxViewIntent.inboxItem, analytics)
            }

            is InboxIntent.UndoPendingDeleteIntent -> {
                // Undo needs no item data, because the task only logs an analytics event.
                UndoDeleteAction(analytics)
            }

            is InboxIntent.DeleteBsmItemIntent -> createDeleteBsmItemAction(inboxViewIntent)
            is InboxIntent.DeleteConversationItemIntent -> createDeleteConversationAction(
                inboxViewIntent
            )

            is InboxIntent.RefreshScreenIntent -> RefreshInboxAction(
                communicationsAPI = communicationsAPI,
                networkUtils = networkUtils,
                requestService = requestService,
                viewModel = viewModel
            )

            is InboxIntent.InfoBarUserActionIntent -> {
                // Passes the info bar action and its BSM from the intent, along with the use case,
                // loggers, gateway and dispatcher provider. The arguments are positional, so their
                // order must match the InfoBarUserAction constructor.
                InfoBarUserAction(
                    viewModel,
                    inboxViewIntent.infoBarAction,
                    inboxViewIntent.bsm,
                    deleteInfoBarUseCase,
                    bsmLogUtil,
                    pingerBrazeLogger,
                    bsmGateway,
                    brazeWrapper,
                    coroutineDispatcherProvider
                )
            }

            is InboxIntent.RefreshNotificationDismissalTimeIntent -> {
                // The task looks up the active account itself when it runs, so the intent carries
                // no account id.
                RefreshDismissalTimestampAction(
                    refreshNotificationDismissalTimestamp, accountRepository
                )
            }

            else -> {
                // Every intent not matched above returns null. A subclass overriding createAction
                // can handle extra intents before falling back to this mapping.
                null
            }
        }
    }

    /**
     * Wraps the thread id as ConversationArgs and supplies only the conversation delete use case,
     * so DeleteInboxItemAction receives just what a conversation deletion needs.
     */
    private fun createDeleteConversationAction(intent: InboxIntent.DeleteConversationItemIntent) =
        DeleteInboxItemAction(
            deleteInboxItemArgs = ThreadArgs.ConversationArgs(intent.threadId),
            deleteConversationUseCase = deleteConversationUseCase,
            pingerNotificationManager = pingerNotificationManager
        )

    /**
     * Counterpart for BSM items: the thread id becomes BsmArgs, and the BSM delete use case is
     * passed instead of the conversation one, with the same notification manager.
     */
    private fun createDeleteBsmItemAction(intent: InboxIntent.DeleteBsmItemIntent) =
        DeleteInboxItemAction(
            deleteInboxItemArgs = ThreadArgs.BsmArgs(intent.threadId),
            deleteBsmItemUseCase = deleteBsmItemUseCase,
            pingerNotificationManager = pingerNotificationManager
        )
}
