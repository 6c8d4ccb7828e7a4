/*
 * Specialises the shared conversation action factory so that a tap on a phone number link produces
 * a TextfreeMessagePhoneNumberAction, while every other user action is built by
 * ConversationActionFactory. Most injected dependencies are only forwarded to the superclass
 * constructor; the two the override needs are also kept as fields. Wrapping dependencies in
 * toothpick Lazy defers resolving them until get() is called, so the factory can be created
 * without building all the use cases, storage and file helpers up front.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.factories

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.app.GlobalDialogChannel
import com.galvidex.common.bean.FlavorProfile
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
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.conversation.presentation.normal.ConversationSubtitleProvider
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.conversation.presentation.viewmodel.actions.TextfreeMessagePhoneNumberAction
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
import account.api.AccountRepository
import app.messaging2.CommunicationsRefresher
import javax.inject.Inject
import toothpick.Lazy

/**
 * The superclass arguments below are positional, so their order must match
 * ConversationActionFactory's parameter list, not the order declared here. The two lists differ in
 * places such as conversationMetaDataRepository, sdkChecker and genericRetryDialogErrorProvider.
 * phoneNumberHelper is passed by name but at its own position, which Kotlin allows only while the
 * positional arguments after it still line up.
 */
class TextfreeConversationActionFactory @Inject internal constructor(
    communicationsRepo: Lazy<ConversationItemDao>,
    conversationThreadRepo: Lazy<ConversationThreadDao>,
    accountUtils: Lazy<AccountUtils>,
    dispatcherProvider: CoroutineDispatcherProvider,
    deleteNormalConversationItemUseCase: Lazy<DeleteConversationItemUseCase>,
    updateCommunicationThreadStatus: Lazy<UpdateCommunicationThreadStatus>,
    getThreadIdForAddress: Lazy<GetThreadIdForAddress>,
    getThreadIdForGroupId: Lazy<GetThreadIdForGroupId>,
    getValidatedContactForCalling: Lazy<GetValidatedContactForCalling>,
    saveMediaToExternalStorageUseCase: Lazy<SaveMediaToExternalStorageUseCase>,
    sendNameForPhoneNumberUseCase: Lazy<SendNameForPhoneNumberUseCase>,
    deleteConversationUseCase: Lazy<DeleteConversationUseCase>,
    getMediaPathUseCase: Lazy<GetMediaPathUseCase>,
    conversationFavoriteContactUseCase: Lazy<ConversationFavoriteContactUseCase>,
    permissionChecker: PermissionChecker,
    preferences: ClipboardPreferences,
    conversationSubtitleProvider: ConversationSubtitleProvider,
    getContactAndCompanyFlow: Lazy<GetContactAndCompanyFlow>,
    conversationRecipientConverter: ConversationRecipientConverter,
    conversationReducerFactory: ConversationReducerFactory,
    conversationBlockContactUseCase: Lazy<ConversationBlockContactUseCase>,
    mediaUtils: Lazy<MediaUtils>,
    fileHandler: Lazy<FileHandler>,
    fileValidator: Lazy<FileValidator>,
    pingerLogger: Lazy<PingerLogger>,
    sdkChecker: SdkChecker,
    analytics: AnalyticsLogger2,
    conversationMetaDataRepository: Lazy<ConversationMetaDataRepository>,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val getValidatedContactForMessaging: Lazy<GetValidatedContactForMessaging>,
    accountRepository: Lazy<AccountRepository>,
    profile: Lazy<FlavorProfile>,
    globalDialogChannel: Lazy<GlobalDialogChannel>,
    pingerFileProvider: Lazy<PingerFileProvider>,
    fileProvider: Lazy<FileProvider>,
    communicationsAPI: Lazy<CommunicationsRefresher>,
    conversationItemConverter: Lazy<ConversationItemConverter>,
    genericRetryDialogErrorProvider: Lazy<GenericRetryDialogErrorProvider>,
    messageSenderManager: Lazy<MessageSenderManager>,
    networkUtils: Lazy<NetworkUtils>,
    phoneNumberFormatter: Lazy<PhoneNumberFormatter>
): ConversationActionFactory(
    communicationsRepo,
    conversationThreadRepo,
    accountUtils,
    dispatcherProvider,
    deleteNormalConversationItemUseCase,
    updateCommunicationThreadStatus,
    getThreadIdForAddress,
    getThreadIdForGroupId,
    getValidatedContactForCalling,
    saveMediaToExternalStorageUseCase,
    sendNameForPhoneNumberUseCase,
    deleteConversationUseCase,
    getMediaPathUseCase,
    conversationFavoriteContactUseCase,
    permissionChecker,
    phoneNumberHelper = phoneNumberHelper,
    preferences,
    conversationSubtitleProvider,
    getContactAndCompanyFlow,
    conversationRecipientConverter,
    conversationReducerFactory,
    conversationBlockContactUseCase,
    mediaUtils,
    fileHandler,
    fileValidator,
    pingerLogger,
    conversationMetaDataRepository,
    sdkChecker,
    analytics,
    accountRepository,
    profile,
    globalDialogChannel,
    pingerFileProvider,
    fileProvider,
    messageSenderManager,
    conversationItemConverter,
    communicationsAPI,
    networkUtils,
    phoneNumberFormatter,
    genericRetryDialogErrorProvider,
) {
    // Called with each user action and the view model that will receive its results. It returns
    // the task to run, or whatever the superclass returns, which the nullable type allows to be
    // null when no task applies.
    override fun createAction(intent: ConversationViewEvent.UserAction, viewModel: ConversationViewModel): SuspendTask? {
        // Every branch of this when statement returns. MessagePhoneNumber builds its action from
        // the last clicked URL, and getValidatedContactForMessaging.get() resolves that Lazy
        // dependency when the action is created, not when the factory is built.
        when (intent) {
            is ConversationViewEvent.UserAction.MessagePhoneNumber -> return TextfreeMessagePhoneNumberAction(
                intent.lastClickedUrl,
                phoneNumberHelper,
                getValidatedContactForMessaging.get(),
                viewModel
            )

            else -> {
                // All other UserAction types go to ConversationActionFactory with the same view
                // model, so this class changes only the MessagePhoneNumber case. The function has
                // no return after the when, so removing this branch would leave those actions
                // without a result.
                return super.createAction(intent, viewModel)
            }
        }
    }


}
