/*
 * Shows a bottom sheet with gallery, photo and video choices and hands the chosen media to the
 * activity-scoped ContentCreationViewModel. Each choice first goes through PermissionHelper's
 * storage permission request, and the work runs in its granted callback. For the camera choices,
 * that callback builds a timestamped file path in the cache directory, gets a capture uri from
 * NativeIntentGenerator along with the matching launcher, and stores both in fields. The
 * launcher's result callback then passes them to the view model on success and dismisses the
 * sheet. Injection happens in onCreate before any injected field is used, and the Toothpick scope
 * is closed in onDetach.
 */
package com.galvidex.textfree.call.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import com.galvidex.base.component.PingerBaseBottomSheet
import com.galvidex.textfree.call.util.helpers.PermissionHelper
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.util.NativeIntentGenerator
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.PermissionRequester
import com.galvidex.textfree.R
import com.galvidex.textfree.call.conversation.presentation.contentcreation.ContentCreationViewModel
import com.galvidex.textfree.call.conversation.ui.AttachMediaBottomSheetContent
import com.galvidex.utilities.file.PingerFileProvider
import javax.inject.Inject
import toothpick.Toothpick

class AttachMediaBottomSheetFragment : PingerBaseBottomSheet() {

    /**
     * Shared with the hosting activity, so the chosen media reaches the same view model the rest
     * of the screen uses. The factory is read lazily, which only works after injection in
     * onCreate.
     */
    private val contentCreationViewModel: ContentCreationViewModel by activityViewModels { viewModelFactory }

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var permissionHelper: PermissionHelper

    @Inject
    lateinit var nativeIntentGenerator: NativeIntentGenerator

    @Inject
    lateinit var pingerFileProvider: PingerFileProvider

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Both are registered in onCreateView and send their results to onImageCaptured and
     * onVideoCaptured.
     */
    private lateinit var cameraImageModeLauncher: ActivityResultLauncher<Intent>
    private lateinit var cameraVideoModeLauncher: ActivityResultLauncher<Intent>

    /**
     * These are set in the permission callback right before the camera starts, and read in the
     * result callbacks. They are kept in the saved instance state so a recreated fragment can
     * still read them.
     */
    private lateinit var imageCaptureUri: String
    private lateinit var cachedImageFilePath: String
    private lateinit var videoCaptureUri: String
    private lateinit var cachedVideoFilePath: String

    override fun getTheme(): Int = R.style.BottomSheetDialogThemeRounded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toothpick.inject(this, scope)
        // Each value is restored only when present, so a field that was never saved stays
        // uninitialised.
        savedInstanceState?.getString("imageCaptureUri")?.let { imageCaptureUri = it }
        savedInstanceState?.getString("cachedImageFilePath")?.let { cachedImageFilePath = it }
        savedInstanceState?.getString("videoCaptureUri")?.let { videoCaptureUri = it }
        savedInstanceState?.getString("cachedVideoFilePath")?.let { cachedVideoFilePath = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The isInitialized checks are needed because reading an unset lateinit field throws. A
        // sheet closed before any camera launch saves nothing.
        if (::imageCaptureUri.isInitialized) outState.putString("imageCaptureUri", imageCaptureUri)
        if (::cachedImageFilePath.isInitialized) outState.putString("cachedImageFilePath", cachedImageFilePath)
        if (::videoCaptureUri.isInitialized) outState.putString("videoCaptureUri", videoCaptureUri)
        if (::cachedVideoFilePath.isInitialized) outState.putString("cachedVideoFilePath", cachedVideoFilePath)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext()).apply {
            // The composition is disposed together with the view tree lifecycle of this fragment's
            // view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

        // Registration happens before the content below is set, since the Compose callbacks lead
        // to these launchers.
        cameraImageModeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onImageCaptured(it)
        }

        cameraVideoModeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onVideoCaptured(it)
        }

        composeView.setContent {
            BaseTheme {
                AttachMediaBottomSheetContent(
                    onOpenGallery = { requestGalleryAccess() },
                    onTakePicture = { launchCameraForPhoto() },
                    onTakeVideo = { launchCameraForVideo() }
                )
            }
        }

        return composeView
    }

    private fun launchCameraForPhoto() {
        // Without an attached activity the tap is ignored.
        val fragmentActivity = activity ?: return
        val explanationMessage = getString(
            R.string.storage_permission_explanation,
            getString(R.string.app_name)
        )

        permissionHelper.requestStoragePermission(
            explanationMessage = explanationMessage,
            fragmentActivity = fragmentActivity,
            permissionChecker = permissionChecker,
            permissionRequester = permissionRequester
        ) {
            val cachePath = pingerFileProvider.getCacheDirectory()
            // With a current time of 12345 ms, the path becomes the cache directory followed by
            // /tf12345.jpg. It is kept in a field so onImageCaptured can pass it on later.
            cachedImageFilePath = cachePath.toString() + String.format("/tf%d.jpg", System.currentTimeMillis())
            // The uri is stored as a string so onSaveInstanceState can put it in the bundle.
            imageCaptureUri = nativeIntentGenerator.createCaptureUri(
                requireContext(),
                cameraImageModeLauncher,
                capturePath = cachedImageFilePath
            ).toString()
        }
    }

    private fun launchCameraForVideo() {
        val fragmentActivity = activity ?: return
        val explanationMessage = getString(
            R.string.storage_permission_explanation,
            getString(R.string.app_name)
        )

        permissionHelper.requestStoragePermission(
            explanationMessage = explanationMessage,
            fragmentActivity = fragmentActivity,
            permissionChecker = permissionChecker,
            permissionRequester = permissionRequester
        ) {
            val cachePath = pingerFileProvider.getCacheDirectory()
            // Same naming as the photo path but with an .mp4 extension, for example /tf12345.mp4.
            cachedVideoFilePath = cachePath.toString() + String.format("/tf%d.mp4", System.currentTimeMillis())
            videoCaptureUri = nativeIntentGenerator.createCaptureUri(
                requireContext(),
                cameraVideoModeLauncher,
                true,
                capturePath = cachedVideoFilePath
            ).toString()
        }
    }

    private fun onImageCaptured(activityResult: ActivityResult) {
        // On a cancelled or failed capture nothing is sent to the view model, but the sheet is
        // dismissed either way. The fields read here were set before the launch or restored in
        // onCreate.
        if (activityResult.resultCode == Activity.RESULT_OK) {
            contentCreationViewModel.p(imageCaptureUri, cachedImageFilePath, isVideo = false)
        }
        dismiss()
    }

    private fun onVideoCaptured(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            contentCreationViewModel.p(videoCaptureUri, cachedVideoFilePath, isVideo = true)
        }
        dismiss()
    }

    private fun requestGalleryAccess() {
        val fragmentActivity = activity ?: return
        val explanationMessage = getString(
            R.string.storage_permission_explanation,
            getString(R.string.app_name)
        )
        permissionHelper.requestStoragePermission(
            explanationMessage = explanationMessage,
            fragmentActivity = fragmentActivity,
            permissionChecker = permissionChecker,
            permissionRequester = permissionRequester
        ) {
            // Runs only after storage permission is granted: focus is cleared in the activity, the
            // view model's o is called and the sheet closes.
            fragmentActivity.currentFocus?.clearFocus()
            contentCreationViewModel.o()
            dismiss()
        }
    }

    override fun onDetach() {
        // Closes the Toothpick scope keyed by this fragment before the base class detaches.
        Toothpick.closeScope(this)
        super.onDetach()
    }
}
