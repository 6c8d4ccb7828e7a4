/*
 * Validates a number and opens the call screen for it, reusing an active call to the same number
 * instead of placing a new one. An invalid number or the user's own number ends in a dialog, and
 * an unrelated call already in progress ends the method silently. A non-null shared element adds
 * scene-transition options to the start bundle. On API M and later without READ_PHONE_STATE,
 * startCallScreen runs only from the permission-granted callback; otherwise it runs at once.
 */
package com.galvidex.textfree.call.util.helpers

import android.Manifest
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import config.BuildConfig
import debug.Preconditions
import com.galvidex.common.controller.ActivityTarget
import com.galvidex.textfree.call.activities.CallScreen
import com.galvidex.textfree.call.voice.managers.VoiceManager
import permissiongroups.PermissionGroup
import app.resources.StringIds

/**
 * Performs the call to the given phone number and shows call screen.
 *
 * @param callingNumber number that going to be called.
 * @param activity is required for finishing operations with screens and dialogs.
 * @param sharedElement is used for the transition.
 * @param startConversationAfterCall flag that indicates what action should be done after the call is ended.
 * @param contactName name of the contact passed to the call screen.
 */
internal fun NavigationHelper.callNumberCoroutine(
    callingNumber: String,
    activity: FragmentActivity,
    sharedElement: View?,
    startConversationAfterCall: Boolean,
    contactName: String?
) {
    val tag = "call_invalid_numbers"
    // The pattern check comes first, so a malformed number never reaches the own-number or
    // active-call checks.
    if (!phoneNumberValidator.matchesPhonePattern(callingNumber)) {
        dialogHelper.createDialog()
            .setMessageResource(StringIds.calling_possible_only_friends_with_valid_numbers)
            .setTag(tag)
            .showIn(activity.supportFragmentManager)
        return
    }

    if (phoneNumberHelper.isOwnNumber(callingNumber)) {
        dialogHelper.createDialog()
            .setMessage(activity.getString(StringIds.cannot_call_yourself, activity.getString(StringIds.app_name)))
            .showIn(activity.supportFragmentManager)
        return
    }

    val callIntent = Intent(activity, CallScreen::class.java)
    val bundleToPass = Bundle()

    // The options bundle from makeSceneTransitionAnimation is copied into bundleToPass, and the
    // intent is flagged so the call screen can tell it was opened with a transition.
    sharedElement?.let { view ->
        Preconditions.checkArgument(
            BuildConfig.DEBUG && !TextUtils.isEmpty(view.transitionName),
            "The shared element must have a shared unique transition name defined in xml"
        )
        val activityOptionsCompat = ActivityOptions.makeSceneTransitionAnimation(
            activity,
            view,
            view.transitionName
        )
        bundleToPass.clear()
        bundleToPass.putAll(activityOptionsCompat.toBundle())
        callIntent.putExtra("key_had_activity_transition", true)
    }

    val ptapiCallBase = VoiceManager.getInstance().activeCall
    // Reuse path: when the active call's number matches, the intent carries the existing call id
    // and the screen opens for that call; no new call is started and no permission is checked.
    if (ptapiCallBase != null &&
        phoneNumberHelper.isSameNumber(callingNumber, ptapiCallBase.getPhoneAddress().getNumber())
    ) {
        // If there's an active call with this address already
        if (startConversationAfterCall) {
            // infest marks the intent with the target that fits startConversationAfterCall, which
            // the doc comment ties to what happens after the call ends.
            ActivityTarget.GOTO_CALL_THEN_CONVERSATION.infest(callIntent)
        } else {
            ActivityTarget.GOTO_CALL_THEN_RETURN.infest(callIntent)
        }
        callIntent.apply {
            putExtra("contact_address_address", callingNumber)
            putExtra("contact_address_name", contactName)
            putExtra("call_id", ptapiCallBase.getCallId())
        }
        activity.startActivity(callIntent, bundleToPass)
        return
    }

    // This is reached only when there is no matching active call, so any other call in progress
    // (telephony or voice) makes the method return without feedback.
    if (callStateChecker.isInCall() || VoiceManager.getInstance().activeCall != null) {
        return
    }

    // Connection quality is logged when the voice manager is not registered, but the call still
    // goes ahead.
    if (!VoiceManager.getInstance().isRegistered) {
        dataWarehouseLogUtil.logSignalStrengthPresent(VoiceManager.getInstance().connectionQuality)
    }

    if (sdkChecker.isAtLeastApi(Build.VERSION_CODES.M) &&
        !permissionChecker.isGranted(Manifest.permission.READ_PHONE_STATE)
    ) {
        // The granted callback clears bundleToPass first, so on this path the call screen starts
        // without the transition options built above.
        requestPermissionGroupShowingDeniedAndRationaleDialogs.requestPermission(
            activity,
            PermissionGroup.Phone,
            onPermissionGranted = {
                bundleToPass.clear()
                startCallScreen(
                    activity,
                    callingNumber,
                    contactName,
                    bundleToPass,
                    startConversationAfterCall
                )
            }
        )
    } else {
        startCallScreen(
            activity,
            callingNumber,
            contactName,
            bundleToPass,
            startConversationAfterCall
        )
    }
}
