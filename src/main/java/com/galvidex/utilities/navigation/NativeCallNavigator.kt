package com.galvidex.utilities.navigation

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.widget.Toast
import com.galvidex.utilities.providers.IntentProvider
import com.galvidex.utilities.providers.UriProvider
import resources.R
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Navigator for the native phone call
 *
 */
@Singleton
class NativeCallNavigator @Inject constructor(
    private val activityStarter: ActivityStarter,
    private val intentProvider: IntentProvider,
    private val uriProvider: UriProvider,
) {

    private fun putGatewayExtras(activity: Activity, intent: Intent, accessCode: String?, phoneNumber: String) {
        // Take care of access code if it exists
        if (accessCode != null && accessCode.isNotEmpty()) {
            // The access code is dialed first, followed by two comma pauses. For example, code
            // "123" and number "555" give "tel:" + encode("123,,") + "#" + encode("555").
            val gatewayNumber = uriProvider.encode("$accessCode,,")
            val gatewayUri = "tel:$gatewayNumber#${uriProvider.encode(phoneNumber)}"
            intent.putExtra("com.android.phone.extra.GATEWAY_PROVIDER_PACKAGE", activity.packageName)
            intent.putExtra("com.android.phone.extra.GATEWAY_URI", gatewayUri)
        }
    }

    /**
     * A caller-supplied intent is used as is and gets no NEW_TASK flag. Only the ACTION_CALL
     * intent built here gets one.
     */
    private fun ensureCallIntent(intent: Intent?) =
        (intent ?: intentProvider.createActionIntent(Intent.ACTION_CALL).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })

    private fun isSystemDialer(nativeDialerActivityInfo: ActivityInfo?, resolveInfo: ResolveInfo): Boolean {
        // Only a null value lets an entry qualify. The loop in placeCall breaks on the first
        // match, so the first pre-installed dialer in query order wins.
        if (nativeDialerActivityInfo == null) {
            val packageName = resolveInfo.activityInfo.packageName

            //if this is the pre-installed dialer let it go
            return packageName.startsWith("com.android") ||
                    packageName.startsWith("com.google.android") ||
                    packageName.startsWith("com.samsung.android")
        }
        return false
    }

    /**
     * Launch the dialer - either the configured dialer or Android default
     *
     * @param nativeDialerActivityInfo activity info of the system dialer, null if none was found
     * @param activity                 activity
     * @param intent                   Intent with the dial data. If a system dialer was found,
     * its class gets set to that dialer.
     * @param requestCode              Standard startActivity requestCode
     * @param allActivities            All activities supporting the intent
     */
    private fun launchCall(
        nativeDialerActivityInfo: ActivityInfo?,
        activity: Activity,
        intent: Intent,
        requestCode: Int,
        allActivities: List<ResolveInfo>,
        packageToExclude: List<String>,
    ) {
        if (nativeDialerActivityInfo != null) {// if we have a system dialer launch it directly
            // The explicit class name skips any chooser. packageToExclude is ignored on this path.
            intent.setClassName(nativeDialerActivityInfo.packageName, nativeDialerActivityInfo.name)
            activityStarter.startWithRequestCode(activity, intent, requestCode)
        } else if (allActivities.isNotEmpty()) { // if there is not a system dialer explicitly let the user choose
            val pickerIntent =
                if (packageToExclude.isEmpty()) intentProvider.createChooser(
                    intent,
                    null
                ) else intentProvider.createChooserExcluding(intent, null, packageToExclude)
            // The chooser is started with NEW_TASK whether or not the wrapped intent already had
            // it.
            pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activityStarter.startWithRequestCode(activity, pickerIntent, requestCode)
        } else {
            // Reached only when no activity can handle the intent.
            Toast.makeText(activity, activity.getString(R.string.no_default_calling_app_found), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Attempt to place a call with an optional access code. Attempt to place the call using the
     * configured dialer - otherwise try the platform default.
     *
     * @param activity    - the activity
     * @param accessCode  - the access code to use if the call is on non-trunk carriers
     * @param phoneNumber - the phone to place the call to
     * @param requestCode - code to send to startActivityForResult
     * @param intent      - Intent to place the call. If null, one will ge built.
     */
    fun placeCall(
        activity: Activity?,
        accessCode: String?,
        phoneNumber: String?,
        requestCode: Int,
        intent: Intent? = null,
        packageToExclude: List<String> = arrayListOf(),
    ) {
        //need a phone number
        if (phoneNumber.isNullOrEmpty() || activity == null) {
            return
        }

        // The same intent instance is filled with data and extras and then launched, so a
        // passed-in intent is modified.
        val i = ensureCallIntent(intent)

        i.data = uriProvider.parse("tel:$phoneNumber")

        // With a null packageManager, nothing launches and no toast is shown.
        val allActivities = activity.packageManager?.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
        allActivities?.let {
            var nativeDialerActivityInfo: ActivityInfo? = null
            for (entry in allActivities) {
                if (isSystemDialer(nativeDialerActivityInfo, entry)) {
                    nativeDialerActivityInfo = entry.activityInfo
                    break
                }
            }

            // Extras are added only after the query, so they play no part in which activities
            // match.
            putGatewayExtras(activity, i, accessCode, phoneNumber)
            launchCall(nativeDialerActivityInfo, activity, i, requestCode, allActivities, packageToExclude)
        }
    }

    fun dial(activity: Activity, phoneNumber: String?, accessCode: String?, packageToExclude: List<String>) {
        // Request code 1 means ACTION_DIAL always goes through startActivityForResult.
        placeCall(
            activity,
            accessCode,
            phoneNumber,
            1,
            intentProvider.createActionIntent(Intent.ACTION_DIAL),
            packageToExclude
        )
    }
}
