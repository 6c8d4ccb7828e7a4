/*
 * Drives the conversation screen in MVI style. Events reach handleIntent through onIntent. There,
 * updates run through a reducer from ConversationReducerFactory into viewState, and scroll events
 * run through ListUIStateReducer into a separate list-state flow. User actions become objects from
 * ConversationActionFactory that run against this view model. Actions answer through
 * sendCommand(ConversationEffect), which turns each effect into a ConversationCommand, a
 * ListCommand for the list, or nothing. initPaging must run before pagingData is read, and the
 * thread flow it builds also posts a metadata-monitor intent for each thread; media progress comes
 * from a listener that onCleared unregisters.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import account.api.AccountRepository
import app.conversation.model.ConversationListItem
import app.conversation2.MessageState
import communications.ConversationThreadDao
import com.galvidex.base.mvi.GeneralIntentTimberLogger
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.ConsumableValue
import com.galvidex.textfree.call.conversation.MediaProgressUpdatedListener
import com.galvidex.textfree.call.conversation.data.repository.LocalCommunicationItemsRepository
import com.galvidex.textfree.call.conversation.domain.ConversationClosedUseCase
import com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationActionFactory
import com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationReducerFactory
import com.galvidex.textfree.call.conversation.presentation.viewmodel.reducers.ListUIStateReducer
import com.galvidex.textfree.call.util.PresentationBenchmarkingUtility
import conversation.ConversationViewEvent
import conversation2.ConversationRecipient
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach
import com.galvidex.base.mvi.MVIViewModel
import mediaprogress.MediaProgressEvent as MediaProgress
import on.MediaProgressSource
import javax.inject.Inject

class ConversationViewModel @Inject constructor(
    private val presentationBenchmarkingUtility: PresentationBenchmarkingUtility,
    private val localCommunicationItemsRepository: LocalCommunicationItemsRepository,
    private val conversationClosedUseCase: ConversationClosedUseCase,
    private val conversationReducerFactory: ConversationReducerFactory,
    private val conversationActionFactory: ConversationActionFactory,
    private val listUIStateReducer: ListUIStateReducer,
    private val mediaProgressUpdatedListener: MediaProgressUpdatedListener,
    private val conversationThreadRepository: ConversationThreadDao,
    private val accountRepository: AccountRepository,
    generalIntentTimberLogger: GeneralIntentTimberLogger<ConversationViewEvent>
) :
    MVIViewModel<ConversationState, ConversationCommand, ConversationViewEvent>(
        generalIntentTimberLogger
    ), MediaProgressSource {
    /**
     * Assigned only by initPaging, so reading it earlier throws
     * UninitializedPropertyAccessException. Each later initPaging call replaces it with a new
     * flow, and collectors of the old flow keep the old thread.
     */
    lateinit var pagingData: Flow<PagingData<ConversationListItem>>

    /**
     * List state kept outside viewState: ScrollEvent intents and setListState write it, and
     * StateFlow ignores a write equal to the current value.
     */
    private val mutableState = MutableStateFlow(ConversationListUIState())
    val listStateFlow: StateFlow<ConversationListUIState> = mutableState

    /**
     * With replay of one, a collector that subscribes after a command was sent still gets the
     * latest one. DROP_OLDEST means tryEmit never has to wait, so an unread command is replaced by
     * a newer one rather than holding up the sender.
     */
    private val mutableListCommands = MutableSharedFlow<ConsumableValue<ListCommand>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val listCommands: SharedFlow<ConsumableValue<ListCommand>> = mutableListCommands

    /** The state as one LiveData, so observers added and removed by the screens match. */
    val uiState: LiveData<ConversationState> by lazy { viewState.asLiveData() }

    /** The conversation's state as a flow; its current value is always at hand. */
    val screenState: StateFlow<ConversationState> get() = viewState

    override fun createInitialState() = ConversationState()

    /**
     * Routes by event family: ConversationUpdate changes screen state through a reducer,
     * ScrollEvent changes only the list state, and UserAction runs an action object.
     */
    override suspend fun handleIntent(intent: ConversationViewEvent) {
        when (intent) {
            is ConversationViewEvent.ConversationUpdate -> {
                // The factory picks the reducer for this update type, and reduce applies it to
                // currentState.
                val reducer = conversationReducerFactory.createReducer(intent)
                reduce(reducer)
            }
            is ConversationViewEvent.ScrollEvent -> {
                // Computed from the current list value, not from viewState, and it replaces the
                // list state whole.
                val newListState =
                    listUIStateReducer.reduce(viewState = listStateFlow.value, intent = intent)
                setListState(newListState)
            }
            is ConversationViewEvent.UserAction -> {
                // The action receives this view model as its target; a null from the factory
                // leaves the event unhandled.
                conversationActionFactory.createAction(intent, this)?.execute()
            }
        }
    }

    fun initPaging(addressE164: String) {
        // The thread is looked up by number under the active account, and with no active account
        // the accountId passed is null. Null emissions are skipped. A thread re-emitted with the
        // same id, accountId and address counts as unchanged, so changes to other fields neither
        // restart paging nor repeat the monitor intent and the loaded command. flatMapLatest
        // cancels the previous thread's paging when a different thread arrives, and cachedIn keeps
        // the pages in viewModelScope for collectors to share.
        pagingData = conversationThreadRepository.observeThreadByPhoneNumber(
            addressE164,
            performExtraGroupChecks = true,
            accountId = accountRepository.getActiveAccount()?.id
        )
            .filterNotNull()
            .distinctUntilChanged { old, new -> (old.id == new.id) && (old.accountId == new.accountId) && (old.address == new.address) }
            .onEach {
                // Start monitoring the metadata of each newly emitted thread
                onIntent(ConversationViewEvent.UserAction.MonitorConversationMetaData(it.id))
                // The argument is a ConversationCommand, so this goes out through the inherited
                // overload, not the effect mapping below. It fires once per distinct thread, and
                // only while pagingData is collected.
                sendCommand(ConversationCommand.ConversationLoaded)
            }
            .flatMapLatest { localCommunicationItemsRepository.getConversationPagingData(it) }
            .cachedIn(viewModelScope)
    }

    /**
     * Posts two events in this order. First RecipientsUpdated goes down the reducer path, then
     * LoadRecipients goes as a user action carrying only each recipient's addressE164, with the
     * same permission and spam flags. An empty list still posts both.
     */
    fun onRecipientsUpdated(
        updatedRecipients: List<ConversationRecipient>,
        isContactPermissionGranted: Boolean,
        isLastConversationItemSpamRisk: Boolean
    ) {
        onIntent(
            ConversationViewEvent.ConversationUpdate.RecipientsUpdated(
                recipients = updatedRecipients,
                isContactPermissionGranted = isContactPermissionGranted,
                isLastConversationItemSpamRisk = isLastConversationItemSpamRisk
            )
        )
        onIntent(
            ConversationViewEvent.UserAction.LoadRecipients(
                updatedRecipients.map { it.addressE164 },
                isLastConversationItemSpamRisk = isLastConversationItemSpamRisk,
                isContactPermissionGranted = isContactPermissionGranted
            )
        )
    }

    /**
     * Public entry point for the screen, same as onIntent.
     */
    fun onEvent(event: ConversationViewEvent) = onIntent(event)

    fun onUiEvent(event: ConversationUiEvent) {
        // A hidden input sends nothing. This path scrolls with a delay, while a ScrollToBottom
        // effect from an action scrolls with withDelay = false.
        when (event) {
            // The input is shown again after a send, so the list moves to the newest item.
            is ConversationUiEvent.InputVisibilityChanged -> if (event.visible) {
                sendListCommand(ListCommand.ScrollToBottom(withDelay = true))
            }
            // The list opens its add-contact menu: add new contact or add to an existing one.
            ConversationUiEvent.AddContactClicked -> sendListCommand(ListCommand.ShowMenu)
        }
    }

    /**
     * The actions send ConversationEffect; each goes to the fragment as the ConversationCommand it
     * handles. ScrollToBottom goes to the list. Effects the screen has no handler for are dropped.
     */
    fun sendCommand(command: ConversationEffect) {
        // Each branch either yields the command sent at the end or returns early. For example,
        // HandleError("Failed") becomes ShowMessage("Failed"), while ScrollToBottom goes to the
        // list flow and never reaches the command path.
        val conversationCommand = when (command) {
            // Sent by the AddNewContact and AddToExisting menu options.
            ConversationEffect.Dismissed -> ConversationCommand.SaveContactWithName
            // ReloadConversation maps to SaveContact, unlike Dismissed, which maps to
            // SaveContactWithName.
            ConversationEffect.ReloadConversation -> ConversationCommand.SaveContact
            ConversationEffect.ScrollToBottom -> return sendListCommand(ListCommand.ScrollToBottom(withDelay = false))
            ConversationEffect.ResetConversation, ConversationEffect.ClearInput,
            is ConversationEffect.StopPlayingVoicemail -> return
            is ConversationEffect.HandleError -> ConversationCommand.ShowMessage(command.errorMessage)
            is ConversationEffect.HandleVerificationCodeThreadSelected -> ConversationCommand.ShowConfirmation(
                command.errorMessage,
                command.positiveButtonMessage,
                command.negativeButtonMessage,
                command.positiveButtonAction
            )
            is ConversationEffect.HandleEmergencyCallError -> ConversationCommand.EmergencyCall(command.phoneNumberE164)
            // Sent only by OnThreadDeletedAction, once the thread is gone.
            ConversationEffect.NavigateUp -> ConversationCommand.ConversationDeleted
            is ConversationEffect.SendEmail -> ConversationCommand.ComposeEmail(command.url)
            is ConversationEffect.OpenLocalVideo -> ConversationCommand.OpenVideo(command.conversationItemId)
            is ConversationEffect.OpenLink -> ConversationCommand.OpenUrl(command.url)
            is ConversationEffect.OpenPdf -> ConversationCommand.OpenPdf(command.pdfUrl)
            is ConversationEffect.OpenAudio -> ConversationCommand.OpenAudio(command.audioUrl)
            is ConversationEffect.OpenImage -> ConversationCommand.OpenImage(command.conversationItemId)
            // A null content only clears the copied text; the media copy runs as its own intent.
            is ConversationEffect.CopyToClipboard -> ConversationCommand.CopyText(command.content ?: return)
            is ConversationEffect.ForwardMessage -> ConversationCommand.ForwardMessage(command.text, command.mediaUrl)
            is ConversationEffect.SaveMedia -> ConversationCommand.SaveMedia(command.mediaUrl)
            is ConversationEffect.DownloadRemoteMedia -> ConversationCommand.DownloadMedia(command.mediaUrl, command.conversationItemId)
            is ConversationEffect.ShowDialog -> ConversationCommand.ShowDialog(command.dialog)
            is ConversationEffect.ShowToast -> ConversationCommand.ShowToast(command.message)
            is ConversationEffect.RequestStoragePermission -> ConversationCommand.RequestStoragePermission(command.onPermissionGranted)
            ConversationEffect.HideKeyboard -> ConversationCommand.HideKeyboard
            is ConversationEffect.StartCall -> ConversationCommand.CallNumber(command.phoneNumberToCall)
            is ConversationEffect.StartPurchaseScreen -> ConversationCommand.OpenSubscriptionPurchase(
                command.product,
                command.shouldStartPurchase,
                command.startPoint
            )
            is ConversationEffect.ContactFavoriteStateUpdated -> ConversationCommand.FavoriteChanged(command.isFavorited, command.displayName)
            is ConversationEffect.ContactBlockStateUpdated -> ConversationCommand.BlockStateChanged(command.isBlocked, command.address)
            is ConversationEffect.StartConversation -> ConversationCommand.OpenConversation(command.contact)
            is ConversationEffect.ShowCoachMark -> ConversationCommand.ShowCoachMark(command.coachMarkType)
            is ConversationEffect.ViewVoicemailTranscription -> ConversationCommand.OpenVoicemailTranscript(
                command.voicemailTranscriptionData,
                command.timestamp,
                command.durationSeconds,
                command.conversationItemId
            )
        }
        // The argument is a ConversationCommand, so this resolves to the inherited overload, not a
        // recursive call to this method.
        sendCommand(conversationCommand)
    }

    fun onConversationClosed() {
        conversationClosedUseCase.onConversationClosed()
    }

    /**
     * Reads currentState and stores the reducer's result; being public, code outside handleIntent
     * can apply a mapper the same way.
     */
    suspend fun reduce(reducer: ViewStateMapper<ConversationState>) {
        setState(reducer.reduce(currentState))
    }

    fun sendListCommand(listCommand: ListCommand) {
        // The Boolean result is ignored; with replay one and DROP_OLDEST the emit does not fail.
        mutableListCommands.tryEmit(
            ConsumableValue(
                listCommand
            )
        )
    }

    fun setListState(state: ConversationListUIState) {
        // Replaces the whole list state. StateFlow skips equal values, so setting
        // isScrolledToBottom = true with height 640 twice notifies collectors once.
        mutableState.value = state
    }

    /**
     * messageState is fixed when the flow is made, so the state check is all or nothing. For a
     * SENT, READ, FAILED or UNREAD message the flow never emits. For other messages it passes only
     * events whose item id matches, minus consecutive duplicates.
     */
    override fun getMediaProgress(
        conversationItemId: Long,
        messageState: MessageState
    ): Flow<ConsumableValue<MediaProgress>> =
        mediaProgressUpdatedListener.progress.filter {
            // Only this item's progress, and none for sent, read, failed or unread messages
            it.value.transferProgress.conversationItemId == conversationItemId &&
                messageState != MessageState.SENT &&
                messageState != MessageState.READ &&
                messageState != MessageState.FAILED &&
                messageState != MessageState.UNREAD
        }.distinctUntilChanged()

    override fun onCleared() {
        super.onCleared()
        // Releases the media-progress listener after the base cleanup.
        mediaProgressUpdatedListener.unregister()
    }

    /**
     * Hands the timings to the benchmarking utility under its own names: inboxTimestamp goes in as
     * index and contactEmpty decides shouldLog.
     */
    fun checkInboxToConversation(inboxTimestamp: Long, startTimestamp: Long, contactEmpty: Boolean) {
        presentationBenchmarkingUtility.checkInboxToConversation(
            index = inboxTimestamp,
            startTimeCurrentMillis = startTimestamp,
            shouldLog = contactEmpty
        )
    }
}
