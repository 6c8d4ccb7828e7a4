/*
 * Maps each content-creation intent from the compose screen to a newly built task object. That
 * task carries the intent's data, the target view model, and whichever of the shared collaborators
 * it needs. All collaborators are injected once through the constructor and kept as private
 * read-only fields, so every action built by one factory instance shares the same instances.
 * Control enters through createAction, which picks a branch by the intent's runtime type.
 * SendMessage is handed to the abstract createOtherAction so that a subclass supplies that task,
 * and intents without a branch produce null. Nothing here runs an action: each branch only
 * constructs one and returns it to the caller.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.factories

import app.compose.ComposeState
import app.messaging2.CommunicationsRefresher
import account.api.AccountRepository
import communications.ConversationThreadDao
import com.galvidex.base.media.GetTempMediaPath
import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.base.mvi.SuspendTask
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
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.AttachAllDraftsAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.AttachFromKeyboardAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.AttachFromNativeGalleryAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.AttachFromPathAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.AttachPdfAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.KeyboardSignatureAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.LoadContentCreationAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.PastePictureAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.PasteTextAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.SaveMediaCapturedAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.SendMessageAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.SendMessageAction2
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.OpenGalleryAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.OpenPdfAttachmentAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.TakePhotoAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions.TakeVideoAction
import com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase
import com.galvidex.textfree.call.util.EncryptionUtils
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.helpers.MediaHelper
import com.galvidex.textfree.call.util.helpers.PingerStringUtils
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.providers.UriProvider
import com.galvidex.utilities.time.SystemTimeProvider

import qualifier.ConnectionQualifier as IoDispatcher
import qualifier.ApiQualifier as DefaultDispatcher

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Abstract because createOtherAction has no body, so only a concrete subclass can be instantiated.
 * ioDispatcher and defaultDispatcher share the type CoroutineDispatcher, and only their qualifier
 * annotations tell them apart. Swapping those annotations, or the argument order, would hand every
 * action the other dispatcher with no compile error.
 */
abstract class ContentCreationActionFactory(
    private val preferences: ClipboardPreferences,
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
    private val attachedMediaUiModelConverter: AttachedMediaUiModelConverter,
    private val pingerFileProvider: PingerFileProvider,
    private val timeProvider: SystemTimeProvider,
    private val analytics: AnalyticsLogger2,
    private val sdkChecker: SdkChecker,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    private val communicationsAPI: CommunicationsRefresher,
    private val pingerStringUtils: PingerStringUtils,
    private val profile: FlavorProfile,
    private val conversationThreadRepository: ConversationThreadDao,
    private val accountRepository: AccountRepository,
    private val mediaUtils: MediaUtils,
    private val userRepository: FlavorUserRepository
) {
    /**
     * Builds a new action for each call, sharing this factory's collaborators and bound to the
     * given viewModel. Intents not listed below fall to the else branch and yield null, so callers
     * must handle a null result before running anything. SendMessage is the only intent whose
     * construction is left to a subclass.
     */
    fun createAction(intent: ContentCreationAction2, viewModel: ContentCreationViewModel): SuspendTask? = when (intent) {
        is ContentCreationAction2.AttachFromNativeGallery -> {
            // The limit policy, attachment-path use case and UI model converter passed here go to
            // every attaching branch below, from gallery to gallery preview. Only four branches
            // also receive ioDispatcher: this one, paste text, media captured and attach all
            // drafts.
            AttachFromNativeGalleryAction(
                mediaUris = intent.selectedMediaUris,
                viewModel = viewModel,
                attachMediaLimitPolicy = attachMediaLimitPolicy,
                getAttachmentPath = getAttachmentPath,
                getTempMediaPath = getTempMediaPath,
                attachedMediaUiModelConverter = attachedMediaUiModelConverter,
                ioDispatcher = ioDispatcher
            )
        }
        is ContentCreationAction2.PasteText -> {
            // defaultDispatcher is given the default dispatcher here, and ioDispatcher is passed
            // separately. Keep the two distinct when changing dispatcher wiring.
            PasteTextAction(
                textFromClipboard = intent.textFromClipboard,
                viewModel = viewModel,
                linkHelper = linkHelper,
                uriProvider = uriProvider,
                networkUtils = networkUtils,
                attachMediaLimitPolicy = attachMediaLimitPolicy,
                mediaHelper = mediaHelper,
                encryptionUtils = encryptionUtils,
                bitmapUtils = bitmapUtils,
                getTempMediaPath = getTempMediaPath,
                defaultDispatcher = defaultDispatcher,
                ioDispatcher = ioDispatcher,
                getAttachmentPath = getAttachmentPath,
                attachedMediaUiModelConverter = attachedMediaUiModelConverter
            )
        }

        is ContentCreationAction2.PastePicture -> {
            // No data is taken from the intent. The pasted picture is located through
            // preferences and getMediaPathUseCase instead.
            PastePictureAction(
                viewModel = viewModel,
                preferences = preferences,
                getMediaPathUseCase = getMediaPathUseCase,
                attachMediaLimitPolicy = attachMediaLimitPolicy,
                getAttachmentPath = getAttachmentPath,
                attachedMediaUiModelConverter = attachedMediaUiModelConverter
            )
        }

        is ContentCreationAction2.MediaCaptured -> {
            // This is the only branch that uses insertIntoMediaStoreUseCase, which holds the
            // MediaSaver2 under a different name, and the only one that uses mediaUtils. The
            // capture path from the intent is passed through unchanged.
            SaveMediaCapturedAction(
                capturePath = intent.capturePath,
                viewModel = viewModel,
                insertIntoMediaStoreUseCase = insertIntoMediaStoreUseCase,
                ioDispatcher = ioDispatcher,
                mediaUtils = mediaUtils,
                getAttachmentPath = getAttachmentPath,
                attachMediaLimitPolicy = attachMediaLimitPolicy,
                attachedMediaUiModelConverter = attachedMediaUiModelConverter
            )
        }

        is ContentCreationAction2.AttachFromKeyboard -> {
            // Takes a single uri from the intent and, like the PDF and paste-picture branches,
            // gets no dispatcher. Any threading this action needs is therefore not chosen by this
            // factory.
            AttachFromKeyboardAction(
                uri = intent.uri,
                viewModel = viewModel,
                getTempMediaPath = getTempMediaPath,
                attachMediaLimitPolicy = attachMediaLimitPolicy,
                getAttachmentPath = getAttachmentPath,
                attachedMediaUiModelConverter = attachedMediaUiModelConverter
            )
        }

        is ContentCreationAction2.AttachPdf -> {
            // The intent's uris go through unchanged, together with getTempMediaPath. The native
            // gallery, paste text, keyboard and attach-all-drafts branches receive that same
            // temp-path helper. The paste picture, media captured and gallery preview branches do
            // not.
            AttachPdfAction(
                uris = intent.uris,
                getTempMediaPath = getTempMediaPath,
                viewModel = viewModel,
                getAttachmentPath = getAttachmentPath,
                attachMediaLimitPolicy = attachMediaLimitPolicy,
                attachedMediaUiModelConverter = attachedMediaUiModelConverter
            )
        }

        is ContentCreationAction2.InitView -> {
            // The user's signature is read when this action is built, not when it runs. A later
            // change to the signature is not seen by an action that already exists.
            LoadContentCreationAction(
                args = intent.args,
                viewModel = viewModel,
                conversationThreadRepository = conversationThreadRepository,
                accountRepository = accountRepository,
                shouldDisplayDraft = intent.shouldDisplayDraft,
                signature = userRepository.get().signature
            )
        }

        is ContentCreationAction2.AttachAllDrafts -> {
            // Draft paths arrive as paths, and uriProvider is supplied alongside them. Paste text
            // is the only other branch given uriProvider. This action also gets ioDispatcher and
            // the temp-path helper.
            AttachAllDraftsAction(
                allDraftPaths = intent.allDraftPaths,
                viewModel = viewModel,
                uriProvider = uriProvider,
                getTempMediaPath = getTempMediaPath,
                attachMediaLimitPolicy = attachMediaLimitPolicy,
                getAttachmentPath = getAttachmentPath,
                ioDispatcher = ioDispatcher,
                attachedMediaUiModelConverter = attachedMediaUiModelConverter
            )
        }

        is ContentCreationAction2.SaveDraft -> {
            // A SaveDraft intent is built into SendMessageAction, while a SendMessage intent goes
            // to createOtherAction and yields SendMessageAction2. This branch takes the thread id,
            // message text and draft type from the intent. It is the only consumer of
            // communicationsAPI, pingerStringUtils and profile.
            SendMessageAction(
                threadId = intent.threadID,
                messageText = intent.messageText,
                draftType = intent.draftType,
                contentCreationViewModel = viewModel,
                communicationsAPI = communicationsAPI,
                pingerStringUtils = pingerStringUtils,
                profile = profile
            )
        }

        is ContentCreationAction2.AttachFromGalleryPreview -> {
            // Receives one mediaPath and nothing beyond the three collaborators shared by every
            // attaching branch. It gets no temp-path helper, URI provider or dispatcher.
            AttachFromPathAction(
                mediaPath = intent.mediaPath,
                viewModel = viewModel,
                attachMediaLimitPolicy = attachMediaLimitPolicy,
                getAttachmentPath = getAttachmentPath,
                attachedMediaUiModelConverter = attachedMediaUiModelConverter
            )
        }

        is ContentCreationAction2.CaptureMedia -> {
            // This inner when is used as an expression, so Kotlin requires it to cover every
            // ComposeState value. Adding a value to ComposeState will stop this file compiling
            // until a branch is added here.
            when (intent.type) {
                // Example: a CaptureMedia intent whose type is ComposeState.Idle yields a
                // TakePhotoAction.
                ComposeState.Idle -> {
                    TakePhotoAction(
                        viewModel = viewModel,
                        attachMediaLimitPolicy = attachMediaLimitPolicy,
                        pingerFileProvider = pingerFileProvider,
                        timeProvider = timeProvider,
                        analytics = analytics,
                        sdkChecker = sdkChecker
                    )
                }

                ComposeState.Sending -> {
                    // Built with exactly the same six arguments as the photo branch above. An
                    // intent whose type is ComposeState.Sending therefore differs only in getting
                    // the video action class. Any new collaborator for capture must be added to
                    // both branches.
                    TakeVideoAction(
                        viewModel = viewModel,
                        attachMediaLimitPolicy = attachMediaLimitPolicy,
                        pingerFileProvider = pingerFileProvider,
                        timeProvider = timeProvider,
                        analytics = analytics,
                        sdkChecker = sdkChecker
                    )
                }
            }
        }

        is ContentCreationAction2.ClearAttachments -> {
            // The ClearAttachments intent yields OpenPdfAttachmentAction, built from only the view
            // model and the analytics logger. No field of the intent is read.
            OpenPdfAttachmentAction(
                viewModel = viewModel,
                analytics = analytics
            )
        }

        is ContentCreationAction2.ClearDraft -> {
            // The ClearDraft intent yields OpenGalleryAction, again from only the view model and
            // analytics logger. Any intent data is ignored.
            OpenGalleryAction(
                viewModel = viewModel,
                analytics = analytics
            )
        }

        is ContentCreationAction2.SendMessage -> createOtherAction(intent, viewModel)

        is ContentCreationAction2.UpdateSoftKeyboardState -> {
            // Passes userRepository itself rather than a signature read at build time as the
            // InitView branch does. Any signature lookup for this action therefore happens inside
            // it when it runs, not here. The keyboard flag, text, selection end and focus are
            // copied from the intent.
            KeyboardSignatureAction(
                isKeyboardUp = intent.isSoftKeyboardUp,
                messageText = intent.messageText,
                selectionEnd = intent.selectionEnd,
                messageTextHasFocus = intent.messageTextHasFocus,
                viewModel = viewModel,
                userRepository = userRepository
            )
        }

        is ContentCreationAction2.UpdateHardKeyboardFocus -> {
            // Builds the same action class as the soft-keyboard branch with the same arguments,
            // except that the keyboard flag is fixed. For example, an UpdateHardKeyboardFocus
            // intent whose messageTextHasFocus is false still reaches KeyboardSignatureAction with
            // isKeyboardUp set to true.
            KeyboardSignatureAction(
                isKeyboardUp = true,  // Always treated as keyboard up
                messageText = intent.messageText,
                selectionEnd = intent.selectionEnd,
                messageTextHasFocus = intent.messageTextHasFocus,
                viewModel = viewModel,
                userRepository = userRepository
            )
        }

        else -> {
            // Remaining intents produce no action here
            null
        }
    }
    /**
     * Subclasses decide how SendMessage is turned into an action. The return type is non-null, so
     * a SendMessage intent never falls through to the null result.
     */
    internal abstract fun createOtherAction(intent: ContentCreationAction2.SendMessage, viewModel: ContentCreationViewModel): SendMessageAction2
}
