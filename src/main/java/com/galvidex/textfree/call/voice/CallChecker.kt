package com.galvidex.textfree.call.voice

import android.Manifest
import androidx.fragment.app.FragmentActivity
import app.resources.StringIds
import calldata.CallData
import com.galvidex.analytics.base.Analytics
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.util.SdkChecker
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler
import com.galvidex.textfree.call.util.calling.SipRegistrationController
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.network.CarrierNetworkUtils
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import permissiongroups.PermissionGroup

/**
 * Gatekeeper run before an outgoing VoIP call. The checks run in a fixed order; the first one that
 * fails tells the user why (or hands the call elsewhere) and stops, and only a call that passes
 * all of them reaches the [Listener].
 *
 * 1. An emergency number goes to the phone's own dialer.
 * 2. Without a network connection nothing is called (with a message when [shouldDisplayNoNetwork]).
 * 3. Without a voice client the call cannot connect.
 * 4. A native (cellular) call in progress blocks the call.
 * 5. A carrier that blocks VoIP blocks the call.
 * 6. Without a SIP registration, registration is started and the call follows once it is done.
 * 7. Without the microphone permission, it is asked for and the call follows once granted.
 */
class CallChecker internal constructor(
    private val context: FragmentActivity?,
    private val listener: Listener,
    private val shouldDisplayNoNetwork: Boolean,
    private val dialogHelper: DialogHelper,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val emergencyCallHandler: EmergencyCallHandler,
    private val voiceManager: VoiceManager,
    private val sipRegistrationController: SipRegistrationController,
    private val networkUtils: NetworkUtils,
    private val carrierNetworkUtils: CarrierNetworkUtils,
    private val dataWarehouseLogUtil: DataWarehouseLogUtil,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val linkHelper: LinkHelper,
    private val analytics: Analytics,
    private val permissionChecker: PermissionChecker,
    private val requestPermissionGroupShowingDeniedAndRationaleDialogs: RequestPermissionShowingDeniedAndRationaleDialogs,
    private val sdkChecker: SdkChecker
) {

    /**
     * Told when a call passed every check. An implementer overrides one of the two methods.
     */
    interface Listener {
        fun startCall(callData: CallData) {}

        fun onCallChecksPassed(callData: CallData) = startCall(callData)
    }

    fun startCallChecks(callData: CallData) {
        val activity = context ?: return
        if (activity.isFinishing) return
        val number = callData.phoneNumberE164

        if (phoneNumberValidator.isEmergencyNumber2(number)) {
            emergencyCallHandler.handleEmergencyCall(activity, number)
            return
        }

        if (!networkUtils.isNetworkConnected()) {
            if (shouldDisplayNoNetwork) {
                showMessage(activity, StringIds.error_no_network, TAG_NO_NETWORK)
            }
            return
        }

        val softphone = voiceManager.softphone
        if (softphone == null) {
            showMessage(activity, StringIds.call_couldnt_connect, TAG_VOICE_NOT_READY)
            return
        }

        if (voiceManager.isNativeCallInProgress) {
            showMessage(activity, StringIds.error_native_call_in_progress, TAG_NATIVE_CALL)
            return
        }

        if (softphone.isCarrierBlockingVoIP) {
            showMessage(activity, StringIds.error_voip_blocked, TAG_VOIP_BLOCKED)
            return
        }

        if (!voiceManager.isRegistered) {
            dataWarehouseLogUtil.logSignalStrengthPresent(voiceManager.connectionQuality)
            sipRegistrationController.startRegistration(activity, number, null)
            return
        }

        if (!permissionChecker.isGranted(Manifest.permission.RECORD_AUDIO)) {
            requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(
                activity,
                PermissionGroup.Microphone
            ) {
                listener.onCallChecksPassed(callData)
            }
            return
        }

        listener.onCallChecksPassed(callData)
    }

    /**
     * Same as [startCallChecks].
     */
    fun checkAndCall(callData: CallData) = startCallChecks(callData)

    private fun showMessage(activity: FragmentActivity, messageId: Int, tag: String) {
        dialogHelper.createAlertDialog()
            .setMessageResource(messageId)
            .setPositiveButtonText(StringIds.button_close)
            .setTag(tag)
            .showIn(activity.supportFragmentManager)
    }

    private companion object {
        const val TAG_NO_NETWORK = "no_connection_dialog"
        const val TAG_VOICE_NOT_READY = "voice_not_ready_dialog"
        const val TAG_NATIVE_CALL = "native_call_in_progress"
        const val TAG_VOIP_BLOCKED = "voip_blocked_dialog"
    }
}
