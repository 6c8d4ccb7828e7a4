/*
 * Shows a Compose bottom sheet with three media choices and turns each into an intent on the
 * content-creation view model shared with the host activity. Two choices send a CaptureMedia
 * intent with a different MediaSource and close the sheet. The third first requests the storage
 * permission group and, only once granted, clears focus, sends ClearDraft and closes. The injected
 * viewModelFactory must be set before the view model is first read.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import com.galvidex.base.component.PingerBaseBottomSheet
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs
import com.galvidex.textfree.call.conversation.contentcreation.view.composables.media.AttachMediaBottomSheetScreen
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction2 as ContentCreationAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import com.galvidex.base.util.SdkChecker
import app.compose.ComposeState as MediaSource
import permissiongroups.PermissionGroup
import javax.inject.Inject

class AttachMediaBottomSheetFragment : PingerBaseBottomSheet() {

    @Inject
    internal lateinit var requestPermissionGroupShowingDeniedAndRationaleDialogs: RequestPermissionShowingDeniedAndRationaleDialogs

    @Inject
    lateinit var sdkChecker: SdkChecker

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * activityViewModels scopes the view model to the host activity, so intents sent here reach
     * the instance the activity holds, and it outlives this sheet's dismissal.
     */
    private val contentCreationViewModel: ContentCreationViewModel by activityViewModels { viewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext()).apply {
        // Disposes the composition when the view tree's lifecycle is destroyed, tying it to this
        // fragment's view.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            BaseTheme {
                AttachMediaBottomSheetScreen(
                    onGallerySelected = { requestAttachPermissions() },
                    onTakePhotoSelected = { sendGalleryAction() },
                    onTakeVideoSelected = { sendCameraAction() },
                )
            }
        }
    }

    private fun sendGalleryAction() {
        // The intent is sent before dismiss, while the fragment is still attached.
        contentCreationViewModel.onIntent(ContentCreationAction.CaptureMedia(MediaSource.Idle))
        dismiss()
    }

    private fun sendCameraAction() {
        contentCreationViewModel.onIntent(ContentCreationAction.CaptureMedia(MediaSource.Sending))
        dismiss()
    }

    private fun requestAttachPermissions() {
        // Does nothing when the sheet has no activity or is no longer added to it.
        activity?.let {
            if (isAdded) {
                // Only a grant callback is passed, so this fragment sends no intent and stays open
                // if permission is refused.
                requestPermissionGroupShowingDeniedAndRationaleDialogs.requestWithMessages(
                    it,
                    PermissionGroup.Storage(sdkChecker),
                    onPermissionGranted = {
                        it.currentFocus?.clearFocus()
                        contentCreationViewModel.onIntent(ContentCreationAction.ClearDraft)
                        dismiss()
                    },
                )
            }
        }
    }
}
