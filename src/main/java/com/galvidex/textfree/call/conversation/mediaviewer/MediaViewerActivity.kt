/*
 * Displays a conversation's media in a Compose screen and carries out the side effects its view
 * model asks for. onCreate reads the item id and the BSM flag from the launching intent, registers
 * handleCommand with the view model, and then sends a LoadMedia intent. After that, user actions
 * flow from MediaViewerScreen into viewModel.onIntent, and the view model sends commands back to
 * handleCommand. handleCommand turns each command into an activity action: opening a player,
 * downloading, sharing, asking for storage permission, or showing and dismissing dialogs and
 * toasts. Some of these actions feed their outcome back to the view model as a new intent.
 */
package com.galvidex.textfree.call.conversation.mediaviewer

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.viewModels

import app.resources.StringIds

import com.galvidex.base.component.PingerBaseActivity
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.util.Toaster
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.messaging.RequestService
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs
import com.galvidex.textfree.call.conversation.mediaviewer.view.MediaViewerScreen
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerEffect as MediaViewerCommand
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerIntent
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerItem
import com.galvidex.textfree.call.conversation.mediaviewer.viewmodel.MediaViewerViewModel
import com.galvidex.textfree.call.media.domain.usecases.DownloadMediaUseCase
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.ShareUtils

import javax.inject.Inject

import permissiongroups.PermissionGroup

/**
 * Activity for media viewer.
 */
class MediaViewerActivity : PingerBaseActivity() {

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var downloadMediaUseCase: DownloadMediaUseCase

    @Inject
    internal lateinit var requestPermissionShowingDeniedAndRationaleDialogs: RequestPermissionShowingDeniedAndRationaleDialogs

    @Inject
    lateinit var requestService: RequestService

    @Inject
    lateinit var sdkChecker: SdkChecker

    @Inject
    lateinit var shareUtils: ShareUtils

    @Inject
    lateinit var toaster: Toaster

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Created lazily from the injected viewModelFactory, so the factory must already be set when
     * onCreate first reads this property.
     */
    private val viewModel: MediaViewerViewModel by viewModels { viewModelFactory }

    /**
     * Builds download metadata from the command's item, passing no address and a groupId of -1.
     * Whenever the use case invokes the callback, the item's id is sent back to the view model as
     * OnMediaExpired.
     */
    private fun downloadMedia(command: MediaViewerCommand.DownloadVideo) {
        val downloadMediaMetadata = DownloadMediaUseCase.DownloadMediaMetadata(
            url = command.item.mediaUrl,
            conversationItemId = command.item.id,
            isBSM = command.item.isBsm,
            addressE164 = null,
            groupId = -1L,
        )

        downloadMediaUseCase.downloadMediaWithCallback(supportFragmentManager, downloadMediaMetadata) {
            viewModel.onIntent(MediaViewerIntent.UserIntent.OnMediaExpired(command.item.id))
        }
    }

    /**
     * The when covers every command, mapping each one to exactly one action. HideProgressDialog is
     * routed to showShareDialog, which dismisses the dialog opened by showProgressDialog.
     */
    private fun handleCommand(command: MediaViewerCommand) {
        when (command) {
            MediaViewerCommand.CloseMediaViewer -> onBackPressed()
            is MediaViewerCommand.OpenVideo -> openVideo(command.videoUri)
            is MediaViewerCommand.DownloadVideo -> downloadMedia(command)
            is MediaViewerCommand.ShareVideo -> shareVideo(command.localPath)
            is MediaViewerCommand.ShareImage -> shareImage(command.localPath)
            is MediaViewerCommand.RequestStoragePermissionToSaveItem -> requestDownloadPermission(command.item)
            is MediaViewerCommand.ShowMessage -> handleResult(command)
            MediaViewerCommand.ShowProgressDialog -> showProgressDialog()
            MediaViewerCommand.HideProgressDialog -> showShareDialog()
        }
    }

    /**
     * Chooses the presentation from the message type: Dialog shows a modal error dialog and Toast
     * shows a toast, both using the same string resource id.
     */
    private fun handleResult(result: MediaViewerCommand.ShowMessage) {
        when (result.type) {
            MediaViewerCommand.ShowMessage.ShowMessageType.Dialog -> showErrorDialog(result.messageId)
            MediaViewerCommand.ShowMessage.ShowMessageType.Toast -> showToast(result.messageId)
        }
    }

    /**
     * Dismisses whichever dialog carries SHARE_DIALOG_FRAGMENT_TAG, which is the tag
     * showProgressDialog gives its progress dialog.
     */
    private fun showShareDialog() {
        dialogHelper.dismissDialog(supportFragmentManager, SHARE_DIALOG_FRAGMENT_TAG)
    }

    private fun openVideo(uri: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "video/*")

            // Let the player read the media uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showErrorDialog(StringIds.video_player_missing_message)
        }
    }

    /**
     * Requests the storage permission group, built from sdkChecker. When the use case runs the
     * lambda, SaveMedia is re-sent for the same item with true as its second argument.
     */
    private fun requestDownloadPermission(item: MediaViewerItem) {
        requestPermissionShowingDeniedAndRationaleDialogs.requestWithMessages(this, PermissionGroup.Storage(sdkChecker)) {
            viewModel.onIntent(MediaViewerIntent.UserIntent.SaveMedia(item, true))
        }
    }

    /**
     * Wraps the share intent from shareUtils in a system chooser titled with share_image, tagging
     * the launch with request code 200.
     */
    private fun shareImage(path: String) {
        val shareIntent = Intent.createChooser(
            shareUtils.createMediaShareIntent(path),
            resources.getString(StringIds.share_image),
        )
        startActivityForResult(shareIntent, SHARE_IMAGE_REQUEST_CODE)
    }

    /**
     * Works the same way as shareImage, but uses the share_video title and request code 300.
     */
    private fun shareVideo(path: String) {
        val shareIntent = Intent.createChooser(
            shareUtils.createMediaShareIntent(path),
            resources.getString(StringIds.share_video),
        )
        startActivityForResult(shareIntent, SHARE_VIDEO_REQUEST_CODE)
    }

    private fun showErrorDialog(messageResId: Int) {
        dialogHelper.createDialog().setMessageResource(messageResId).showIn(supportFragmentManager)
    }

    /**
     * The progress dialog cannot be cancelled, so it stays on screen until a HideProgressDialog
     * command removes it by its tag.
     */
    private fun showProgressDialog() {
        val builder = dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
            .setMessageResource(StringIds.preparing_image)
            .setCancelable(false)
            .setTag(SHARE_DIALOG_FRAGMENT_TAG)

        builder.showIn(supportFragmentManager)
    }

    private fun showToast(messageResId: Int) {
        toaster.showToastResource(messageResId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to -1 for the item id and false for the BSM flag when the launching intent
        // omits these extras.
        val itemId = intent.getLongExtra(ITEM_ID, -1L)
        val isBsmConversation = intent.getBooleanExtra(IS_BSM_CONVERSATION, false)

        // The command handler is registered before LoadMedia is sent, so a handler already exists
        // when the load request goes out.
        viewModel.handleCommands(this, this::handleCommand)
        viewModel.onIntent(MediaViewerIntent.UserIntent.LoadMedia(itemId, isBsmConversation))

        // The screen receives the view model's state flow and paging data, and every UI event is
        // forwarded unchanged to viewModel.onIntent.
        setContent {
            BaseTheme {
                // GIFs are decoded with ImageDecoder only when sdkChecker reports API 28 or above.
                MediaViewerScreen(
                    state = viewModel.stateFlow,
                    pagingData = viewModel.mediaItems,
                    isVersion28OrAbove = sdkChecker.isAtLeastAndroidP(),
                    onIntent = { viewModel.onIntent(it) },
                )
            }
        }
    }

    companion object {
        //Request codes
        private const val SHARE_IMAGE_REQUEST_CODE = 200
        private const val SHARE_VIDEO_REQUEST_CODE = 300
        private const val SHARE_DIALOG_FRAGMENT_TAG = "share_dialog"

        // Intent extras
        private const val ITEM_ID = "item_id"
        private const val IS_BSM_CONVERSATION = "is_bsm_conversation"

        /**
         * Puts the extras under the same keys that onCreate reads, so launching through this
         * method always supplies both values.
         */
        fun createIntent(context: Context, itemId: Long, isBsmConversation: Boolean): Intent {
            return Intent(context, MediaViewerActivity::class.java).apply {
                putExtra(ITEM_ID, itemId)
                putExtra(IS_BSM_CONVERSATION, isBsmConversation)
            }
        }
    }
}
