/*
 * Supplies the text-free flavor's factory for content-creation actions by subclassing
 * ContentCreationActionFactory and overriding one hook, createOtherAction, so every other action
 * comes from the inherited code. The injected dependencies arrive once through the constructor.
 * Most of them go straight to the base class, and the override reads four of this class's own
 * private fields: analytics, shortCodeUtils, profile and phoneNumberUtils. No mutable state is
 * kept here. A view model is never stored by the factory but handed to each action it builds, so
 * one factory can serve calls from different view models.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.factories

import com.galvidex.base.media.GetTempMediaPath
import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.media.MediaSaver2
import com.galvidex.common.store.preferences.ClipboardPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.conversation.contentcreation.domain.usecases.GetAttachmentPath
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachMediaLimitPolicy
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.AttachedMediaUiModelConverter
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction2
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.SendMessageAction2
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.SendMultiPhotosAction
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase
import com.galvidex.textfree.call.util.EncryptionUtils
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.helpers.MediaHelper
import com.galvidex.textfree.call.util.helpers.PingerStringUtils
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import com.galvidex.utilities.phonenumber.ShortCodeUtils
import com.galvidex.utilities.providers.UriProvider
import com.galvidex.utilities.time.SystemTimeProvider
import account.api.AccountRepository
import app.messaging2.CommunicationsRefresher
import communications.ConversationThreadDao
import kotlinx.coroutines.CoroutineDispatcher
import qualifier.ApiQualifier
import qualifier.ConnectionQualifier
import javax.inject.Inject

/**
 * Text-free variant of ContentCreationActionFactory that changes only how SendMessage becomes an
 * action. accountRepository, mediaUtils and userRepository are not stored, because they are only
 * passed on to the base class. shortCodeUtils and phoneNumberUtils are kept here alone for
 * createOtherAction. The arguments below follow the base constructor's parameter order, not this
 * one's: analytics and attachedMediaUiModelConverter sit in different positions. The two
 * CoroutineDispatcher values share a type, so their qualifiers decide which one is injected, and
 * swapping them positionally would still compile.
 */
class TFContentCreationActionFactory @Inject constructor(
    private val clipboardManager: ClipboardPreferences,
    private val getMediaPathUseCase: GetMediaPathUseCase,
    private val getTempMediaPath: GetTempMediaPath,
    private val getAttachmentPath: GetAttachmentPath,
    private val uriProvider: UriProvider,
    private val attachMediaLimitPolicy: AttachMediaLimitPolicy,
    private val insertIntoMediaStoreUseCase: MediaSaver2,
    private val encryptionUtils: EncryptionUtils,
    private val bitmapUtils: BitmapUtils,
    private val mediaHelper: MediaHelper,
    private val networkUtils: NetworkUtils,
    private val linkHelper: LinkHelper,
    private val analytics: AnalyticsLogger2,
    private val attachedMediaUiModelConverter: AttachedMediaUiModelConverter,
    private val shortCodeUtils: ShortCodeUtils,
    private val pingerFileProvider: PingerFileProvider,
    private val timeProvider: SystemTimeProvider,
    private val sdkChecker: SdkChecker,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    @ApiQualifier private val defaultDispatcher: CoroutineDispatcher,
    private val communicationsAPI: CommunicationsRefresher,
    private val pingerStringUtils: PingerStringUtils,
    private val profile: FlavorProfile,
    private val conversationThreadRepository: ConversationThreadDao,
    accountRepository: AccountRepository,
    mediaUtils: MediaUtils,
    userRepository: FlavorUserRepository,
    private val phoneNumberUtils: PhoneNumberUtils
) : ContentCreationActionFactory(
    clipboardManager,
    getMediaPathUseCase,
    getTempMediaPath,
    getAttachmentPath,
    uriProvider,
    attachMediaLimitPolicy,
    insertIntoMediaStoreUseCase,
    encryptionUtils,
    bitmapUtils,
    mediaHelper,
    networkUtils,
    linkHelper,
    attachedMediaUiModelConverter,
    pingerFileProvider,
    timeProvider,
    analytics,
    sdkChecker,
    ioDispatcher,
    defaultDispatcher,
    communicationsAPI,
    pingerStringUtils,
    profile,
    conversationThreadRepository,
    accountRepository,
    mediaUtils,
    userRepository
) {
    // Builds a new SendMultiPhotosAction on every call and returns it as the wider
    // SendMessageAction2 type, so callers rely only on that type. From the intent it takes type,
    // messageText and audioRecordPath. The view model comes from the caller, and analytics,
    // shortCodeUtils, profile and phoneNumberUtils come from this factory's fields. All eight
    // arguments are positional, so their order must track SendMultiPhotosAction's constructor.
    // Nothing in the intent is checked here, so an empty messageText or a missing audioRecordPath
    // is passed through unchanged.
    override fun createOtherAction(intent: ContentCreationAction2.SendMessage, viewModel: ContentCreationViewModel): SendMessageAction2 = SendMultiPhotosAction(
        intent.type,
        intent.messageText,
        intent.audioRecordPath,
        viewModel,
        analytics,
        shortCodeUtils,
        profile,
        phoneNumberUtils
    )
}
