/*
 * Reports the device's permission state to the server when it differs from the stored copy. The
 * check and the request run on a background thread through ThreadHandler. This helper also acts as
 * the request's error listener: on a request error it stores freshly built permission info.
 */
package com.galvidex.common.app.permissions

import app.network.error.ErrorListener
import app.network.error.NetworkError
import app.network.error.RequestError
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PermissionsSyncHelper @Inject constructor(
    private val permissionInfo: DevicePermissionInfo,
    private val threadHandler: ThreadHandler,
    private val prrRequestProvider: PRRRequestProvider
) : ErrorListener {

    fun sendPermissions() {
        threadHandler.executeOnThread(
            {
                val result = permissionInfo.buildPermissionInfo()
                // The stored info is a string, so the built result is compared by its toString
                // form; if nothing has changed, no request is sent.
                if (permissionInfo.getStoredPermissionInfo() != result.toString()) {
                    prrRequestProvider.sendRequestWithCallback("send_device_permission", result, this)
                }
            },
            "Sending device permission information"
        )
    }

    override fun onError(error: RequestError) {
        error?.also {
            permissionInfo.savePermissionInfo(permissionInfo.buildPermissionInfo())
        }
    }

    override fun onNetworkError(error: NetworkError) = Unit
}
