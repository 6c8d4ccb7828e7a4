/*
 * Builds a unique file path for a new camera photo and asks the view model to launch the camera
 * with it.
 */
package com.galvidex.textfree.call.myaccount.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.myaccount.MyAccountAction
import com.galvidex.textfree.call.myaccount.MyAccountViewModel
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.time.SystemTimeProvider
import java.io.File

class ProfilePicturePathAction(
    private val cacheDir: File,
    private val pingerFileProvider: PingerFileProvider,
    private val timeProvider: SystemTimeProvider,
    private val viewModel: MyAccountViewModel
) : SuspendTask {

    override suspend fun execute() {
        // The current time in milliseconds keeps names distinct; for example, 1234 gives
        // profile_picture1234.jpg.
        val pathName =
            "profile_picture" + timeProvider.currentTimeMillis() + ".jpg"
        // The external cache directory is preferred, and the internal cache directory is used only
        // when it is null.
        val filePath = (pingerFileProvider.getExternalCacheDir()
            ?: pingerFileProvider.getCacheDirectory()).toString() + "/" + pathName
        viewModel.sendCommand(MyAccountAction.LaunchCameraCommand(filePath))
    }
}
