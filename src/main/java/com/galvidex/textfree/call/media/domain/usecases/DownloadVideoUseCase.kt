/*
 * Starts a video download when the network is available and otherwise reports that there is no
 * network, either with a dialog or, when there is no activity, with a listener notification.
 */
package com.galvidex.textfree.call.media.domain.usecases

import androidx.fragment.app.FragmentActivity
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.util.VideoDownloadRequest
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import com.galvidex.utilities.network.NetworkUtils
import javax.inject.Inject
import javax.inject.Singleton
import resources.R

@Singleton
class DownloadVideoUseCase @Inject constructor(
    private val requestService: RequestService,
    private val networkUtils: NetworkUtils,
    private val dialogHelper: DialogHelper,
    private val threadHandler: ThreadHandler
) {

    fun downloadVideo(
        activity: FragmentActivity?,
        downloadVideoIfAvailableAsyncTask: VideoDownloadRequest
    ) {
        if (networkUtils.isNetworkAvailable()) {
            // ThreadHandler runs the request as an async task, and nothing here waits for it.
            threadHandler.executeAsyncTask(downloadVideoIfAvailableAsyncTask)
        } else {
            if (activity != null) {
                val dialog = dialogHelper.createDialogBuilder().setMessage(R.string.error_no_network)
                dialog.show(activity.supportFragmentManager)
            } else {
                // With no activity there is no fragment manager for the dialog, so listeners get
                // this code instead.
                requestService.notifyListeners(2151)
            }
        }
    }
}
