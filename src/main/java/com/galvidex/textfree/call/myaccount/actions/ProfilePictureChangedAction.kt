/*
 * Handles a picture chosen for the profile. On the IO dispatcher it resolves the Uri to a local
 * path and checks for a network connection and a usable path. It then uploads the image, logs an
 * analytics event, updates the view model's picture path and stores the path in preferences.
 */
package com.galvidex.textfree.call.myaccount.actions

import android.net.Uri
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.media.GetTempMediaPath
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.myaccount.MyAccountAction
import com.galvidex.textfree.call.myaccount.MyAccountIntent
import com.galvidex.textfree.call.myaccount.MyAccountViewModel
import com.galvidex.textfree.call.net.PingerRequestProvider
import com.galvidex.utilities.network.NetworkUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class ProfilePictureChangedAction(
    private val uri: Uri?,
    private val getTempMediaPath: GetTempMediaPath,
    private val viewModel: MyAccountViewModel,
    private val applicationPreferences: ApplicationPreferences,
    private val networkUtils: NetworkUtils,
    private val pingerRequestProvider: PingerRequestProvider,
    private val analytics: Analytics,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) : SuspendTask {

    override suspend fun execute() {
        withContext(ioDispatcher) {
            // A null Uri ends the task with no dialog, toast or upload.
            uri ?: return@withContext

            // The path is resolved before the network check, so resolution runs even when offline;
            // a null result is handled below.
            val path = getTempMediaPath.resolve(uri)

            when {
                // The network is checked first, so being offline with an unresolvable path shows
                // only the no-network dialog and not the invalid-image toast.
                !networkUtils.isNetworkConnected() -> {
                    viewModel.sendCommand(MyAccountAction.ShowDialog(StringMessage(app.resources.R.string.error_no_network)))
                }

                path == null -> {
                    viewModel.sendCommand(MyAccountAction.ShowToast(StringMessage(app.resources.R.string.invalid_image_for_profile)))
                }

                else -> {
                    // This branch is reached only with a connection and a non-null path.
                    pingerRequestProvider.submitRequestNow(
                        "upload_profile_image",
                        path,
                        true
                    )
                    analytics.event("profile_photo").into(Firebase).logOnce()
                    // The view state and then the saved temporary path are set after the upload
                    // request is submitted and the event is logged.
                    viewModel.sendIntent(MyAccountIntent.UpdateProfilePicturePath(path))
                    applicationPreferences.tempProfilePicturePath = path
                }
            }
        }
    }
}
