/*
 * Turns each user action raised on the conversation screen into a runnable suspend task, choosing
 * the task class by the action's subtype. The constructor receives every collaborator any of those
 * tasks might need, most of them wrapped in Toothpick Lazy so a dependency is only resolved when a
 * branch that uses it actually runs. createAction copies the relevant fields out of the incoming
 * event, pulls the dependencies that task needs, and often hands over the view model so the task
 * can read current state or push results back. The factory holds no mutable state, so each call
 * builds a fresh task object, and a null result marks an event this mapping does not cover. Both
 * the class and createAction are open, so a subclass can replace or extend the mapping.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.factories

import account.api.AccountRepository
import app.conversation.audio.ListenedAudioAnalyticsAction
import app.messaging2.CommunicationsRefresher
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.app.GlobalDialogChannel
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.communication.domain.usecases.GetThreadIdForAddress
import com.galvidex.common.communication.domain.usecases.GetThreadIdForGroupId
import com.galvidex.common.communication.domain.usecases.UpdateCommunicationThreadStatus
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ClipboardPreferences
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.contacts.domain.usecase.GetContactAndCompanyFlow
import com.galvidex.textfree.call.conversation.ConversationRecipientConverter
import com.galvidex.textfree.call.conversation.data.repository.ConversationMetaDataRepository
import com.galvidex.textfree.call.conversation.domain.errors.GenericRetryDialogErrorProvider
import com.galvidex.textfree.call.conversation.domain.usecases.ConversationBlockContactUseCase
import com.galvidex.textfree.call.conversation.domain.usecases.ConversationFavoriteContactUseCase
import com.galvidex.textfree.call.conversation.domain.usecases.DeleteConversationItemUseCase
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase
import com.galvidex.textfree.call.conversation.presentation.normal.ConversationSubtitleProvider
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.BlockContactAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.BlockContactAction2
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.CallPhoneNumberFromLinkAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.CoachMarkAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.ConversationViewModelAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.CopyMediaAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.DeleteConversationAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.DeleteConversationItemAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.LoadRecipientsAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.MarkConversationAsReadAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.MediaOpenedAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.MonitorConversationMetaDataAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.OnExclamationMarkClickedAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.OnThreadDeletedAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.PostMessageSentAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.RefreshSubtitleAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.RetryLastFailedMessageAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.SaveMediaAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.SelectMenuOptionAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.ShowAccountBlockedNetworkErrorDialogAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.SpamNameSendAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.ToggleFavoriteContactAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.UpdateConversationItemAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.VoiceMailPlaybackAction
import com.galvidex.textfree.call.holder.conversation.converters.ConversationItemConverter
import com.galvidex.textfree.call.inbox.usecases.DeleteConversationUseCase
import com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase
import com.galvidex.textfree.call.messages.sender.base.MessageSenderManager
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.file.FileValidator
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.providers.FileProvider
import communications.ConversationItemDao
import communications.ConversationThreadDao
import conversation.ConversationViewEvent
import javax.inject.Inject
import toothpick.Lazy

/**
 * Built by Toothpick through the injected internal constructor. Collaborators used by many tasks
 * or needed cheaply, such as dispatcherProvider, permissionChecker, analytics and
 * conversationReducerFactory, are held directly. The rest are Lazy, so calling get() inside a
 * branch is what first resolves them. Several Lazy fields are shared across branches. For example,
 * conversationBlockContactUseCase feeds the MessageSent, BlockContact and UnblockContact tasks,
 * and getThreadIdForAddress and getThreadIdForGroupId feed both mark-as-read and
 * delete-conversation tasks. Changing the type or scope of one of these therefore affects every
 * branch that reads it.
 */
open class ConversationActionFactory @Inject internal constructor(
    private val communicationsRepo: Lazy<ConversationItemDao>,
    private val conversationThreadRepo: Lazy<ConversationThreadDao>,
    private val accountUtils: Lazy<AccountUtils>,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val deleteNormalConversationItemUseCase: Lazy<DeleteConversationItemUseCase>,
    private val updateCommunicationThreadStatus: Lazy<UpdateCommunicationThreadStatus>,
    private val getThreadIdForAddress: Lazy<GetThreadIdForAddress>,
    private val getThreadIdForGroupId: Lazy<GetThreadIdForGroupId>,
    private val getValidatedContactForCalling: Lazy<GetValidatedContactForCalling>,
    private val saveMediaToExternalStorageUseCase: Lazy<SaveMediaToExternalStorageUseCase>,
    private val sendNameForPhoneNumberUseCase: Lazy<SendNameForPhoneNumberUseCase>,
    private val deleteConversationUseCase: Lazy<DeleteConversationUseCase>,
    private val getMediaPathUseCase: Lazy<GetMediaPathUseCase>,
    private val conversationFavoriteContactUseCase: Lazy<ConversationFavoriteContactUseCase>,
    private val permissionChecker: PermissionChecker,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val preferences: ClipboardPreferences,
    private val conversationSubtitleProvider: ConversationSubtitleProvider,
    private val getContactAndCompanyFlow: Lazy<GetContactAndCompanyFlow>,
    private val conversationRecipientConverter: ConversationRecipientConverter,
    private val conversationReducerFactory: ConversationReducerFactory,
    private val conversationBlockContactUseCase: Lazy<ConversationBlockContactUseCase>,
    private val mediaUtils: Lazy<MediaUtils>,
    private val fileHandler: Lazy<FileHandler>,
    private val fileValidator: Lazy<FileValidator>,
    private val pingerLogger: Lazy<PingerLogger>,
    private val conversationMetaDataRepository: Lazy<ConversationMetaDataRepository>,
    private val sdkChecker: SdkChecker,
    private val analytics: AnalyticsLogger2,
    private val accountRepository: Lazy<AccountRepository>,
    private val profile: Lazy<FlavorProfile>,
    private val globalDialogChannel: Lazy<GlobalDialogChannel>,
    private val pingerFileProvider: Lazy<PingerFileProvider>,
    private val fileProvider: Lazy<FileProvider>,
    private val messageSenderManager: Lazy<MessageSenderManager>,
    private val conversationItemConverter: Lazy<ConversationItemConverter>,
    private val communicationsAPI: Lazy<CommunicationsRefresher>,
    private val networkUtils: Lazy<NetworkUtils>,
    private val phoneNumberFormatter: Lazy<PhoneNumberFormatter>,
    private val genericRetryDialogErrorProvider: Lazy<GenericRetryDialogErrorProvider>
) {
    // A single when expression over the event's sealed subtypes, where most branches match with an
    // is check and the two singleton events match by equality. Each branch only constructs the
    // task and does not run it, so any suspend work happens later when the caller invokes the
    // returned task. Some branches reuse one task class with different parameters. For example, an
    // UpdateMessage event with item id 42 and text "hi" builds UpdateConversationItemAction with
    // UpdateMessage(42, "hi"), and an UpdateMedia event builds the same class with UpdateMedia(id,
    // url). Both use the same dispatcher and item DAO. Events that reach the else branch yield
    // null, so callers must treat null as "nothing to run". A new event subtype needs its own
    // branch here, or it silently falls into that null case.
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    open fun createAction(
        intent: ConversationViewEvent.UserAction,
        viewModel: ConversationViewModel
    ): SuspendTask? = when (intent) {
        is ConversationViewEvent.UserAction.UpdateMedia -> UpdateConversationItemAction(
            UpdateConversationItemAction.UpdateConversationItemParams.UpdateMedia(
                intent.conversationItemId,
                intent.mediaUrl
            ),
            dispatcherProvider,
            communicationsRepo.get()
        )

        is ConversationViewEvent.UserAction.UpdateMessage -> UpdateConversationItemAction(
            UpdateConversationItemAction.UpdateConversationItemParams.UpdateMessage(
                intent.conversationItemId,
                intent.message
            ),
            dispatcherProvider,
            communicationsRepo.get()
        )

        is ConversationViewEvent.UserAction.MarkGroupConversationAsRead -> MarkConversationAsReadAction(
            MarkConversationAsReadAction.MarkAsReadTarget.GroupConversation(intent.groupId),
            updateCommunicationThreadStatus.get(),
            getThreadIdForAddress.get(),
            getThreadIdForGroupId.get(),
            dispatcherProvider
        )

        is ConversationViewEvent.UserAction.OnThreadDeleted -> OnThreadDeletedAction(
            intent.currentRecipientE164Address,
            viewModel,
            conversationThreadRepo.get(),
            accountRepository.get(),
            accountUtils.get(),
            dispatcherProvider
        )

        is ConversationViewEvent.UserAction.DeleteConversationItem -> DeleteConversationItemAction(
            intent.conversationItemIdToDelete,
            deleteNormalConversationItemUseCase.get()
        )

        is ConversationViewEvent.UserAction.MessageSent -> PostMessageSentAction(
            intent.addressE164,
            conversationBlockContactUseCase.get(),
            viewModel
        )

        is ConversationViewEvent.UserAction.LoadRecipients -> LoadRecipientsAction(
            intent.addresses,
            intent.isLastConversationItemSpamRisk,
            intent.isContactPermissionGranted,
            getContactAndCompanyFlow.get(),
            viewModel,
            conversationRecipientConverter,
            conversationReducerFactory
        )

        is ConversationViewEvent.UserAction.CallPhoneNumber -> CallPhoneNumberFromLinkAction(
            intent.lastClickedUrl,
            intent.isSpamRisk,
            phoneNumberHelper,
            getValidatedContactForCalling.get(),
            viewModel
        )

        is ConversationViewEvent.UserAction.SaveMedia -> SaveMediaAction(
            intent.mediaUrlList,
            saveMediaToExternalStorageUseCase.get(),
            viewModel
        )

        is ConversationViewEvent.UserAction.UpdateSubtitle -> RefreshSubtitleAction(
            intent.isSpamRisk,
            conversationSubtitleProvider,
            permissionChecker,
            viewModel
        )

        is ConversationViewEvent.UserAction.OnCallStarted -> SpamNameSendAction(
            intent.addressE164,
            intent.isSpamRisk,
            sendNameForPhoneNumberUseCase.get(),
            viewModel
        )

        is ConversationViewEvent.UserAction.BlockContact -> BlockContactAction(
            intent.addressE164,
            intent.proContactId,
            conversationBlockContactUseCase.get()
        )

        is ConversationViewEvent.UserAction.UnblockContact -> BlockContactAction2(
            intent.addressE164,
            intent.proContactId,
            conversationBlockContactUseCase.get()
        )

        is ConversationViewEvent.UserAction.DeleteConversation -> DeleteConversationAction(
            intent.addressE164,
            intent.groupId,
            getThreadIdForAddress.get(),
            getThreadIdForGroupId.get(),
            deleteConversationUseCase.get(),
            viewModel
        )

        is ConversationViewEvent.UserAction.CopyMedia -> CopyMediaAction(
            intent.mediaUrl,
            getMediaPathUseCase.get(),
            preferences
        )

        is ConversationViewEvent.UserAction.SetFavorite -> ToggleFavoriteContactAction(
            intent.value,
            intent.displayNameOrAddress,
            intent.addressE164,
            intent.proContactId,
            conversationFavoriteContactUseCase.get()
        )

        is ConversationViewEvent.UserAction.ItemMenuOptionSelected -> SelectMenuOptionAction(
            intent.selectedOption,
            viewModel
        )

        is ConversationViewEvent.UserAction.MediaOpened -> MediaOpenedAction(
            viewModel,
            mediaUtils.get(),
            fileValidator.get(),
            fileHandler.get(),
            pingerLogger.get(),
            sdkChecker,
            intent.url,
            intent.mediaType,
            intent.localVideoPath,
            intent.messageState,
            intent.conversationItemId,
            analytics,
            communicationsRepo.get(),
            dispatcherProvider,
            pingerFileProvider.get(),
            fileProvider.get()
        )

        is ConversationViewEvent.UserAction.ViewVoicemailTranscription -> VoiceMailPlaybackAction(
            viewModel,
            intent.voiceMailIntent,
            intent.conversationItemId,
            intent.timestamp,
            intent.durationSeconds
        )

        is ConversationViewEvent.UserAction.MonitorConversationMetaData -> MonitorConversationMetaDataAction(
            intent.threadId,
            conversationMetaDataRepository.get(),
            viewModel,
            permissionChecker,
            conversationReducerFactory
        )

        is ConversationViewEvent.UserAction.Refresh -> ListenedAudioAnalyticsAction(
            analytics,
            viewModel
        )

        is ConversationViewEvent.UserAction.GoBack -> ConversationViewModelAction(
            viewModel
        )

        // ShareContact is an object, so this branch matches by equality rather than by type. The
        // branch builds ShowAccountBlockedNetworkErrorDialogAction from the view model, the
        // account repository, the global dialog channel, the flavor profile, analytics and the
        // generic retry error provider. Those dependencies are resolved only when this event
        // arrives.
        ConversationViewEvent.UserAction.ShareContact -> ShowAccountBlockedNetworkErrorDialogAction(
            viewModel,
            accountRepository.get(),
            globalDialogChannel.get(),
            profile.get(),
            analytics,
            genericRetryDialogErrorProvider.get()
        )

        is ConversationViewEvent.UserAction.OnExclamationMarkClicked -> OnExclamationMarkClickedAction(
            intent,
            viewModel,
            networkUtils.get(),
            getMediaPathUseCase.get(),
            accountUtils.get(),
            phoneNumberFormatter.get(),
            profile.get() as UserProfile,
            genericRetryDialogErrorProvider.get()
        )

        is ConversationViewEvent.UserAction.ResendLastFailedMessage -> RetryLastFailedMessageAction(
            viewModel,
            conversationItemConverter.get(),
            communicationsAPI.get(),
            messageSenderManager.get()
        )

        // LoadMore is also matched by equality and reuses MarkConversationAsReadAction, this time
        // with a NormalConversation target instead of the group target used above. The address is
        // read from the view model's state when the task is created, not when it runs. It is the
        // first recipient's E.164 address: with recipients [A, B] only A's address is passed, and
        // later changes to the recipient list do not change the value the task already holds. When
        // the recipient list is empty, or the first recipient has no address, orEmpty passes an
        // empty string.
        ConversationViewEvent.UserAction.LoadMore -> MarkConversationAsReadAction(
            MarkConversationAsReadAction.MarkAsReadTarget.NormalConversation(viewModel.currentState.conversationRecipients.firstOrNull()?.addressE164.orEmpty()),
            updateCommunicationThreadStatus.get(),
            getThreadIdForAddress.get(),
            getThreadIdForGroupId.get(),
            dispatcherProvider
        )

        is ConversationViewEvent.UserAction.CoachMarkShown -> CoachMarkAction(
            intent.conversationCoachMarkType
        )

        // Intents without a matching action are not handled here
        else -> null
    }
}
