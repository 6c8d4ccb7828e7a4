/*
 * Builds the body of a feedback email by filling one formatted string resource with profile
 * details, device build, carrier and network state, and the app version and device token.
 */
package com.galvidex.textfree.call.util.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.providers.PTAPISignalSupportProvider
import com.galvidex.common.store.preferences.SidelinePreferences
import com.galvidex.permissions.PermissionChecker
import com.galvidex.utilities.navigation.DefaultEmailCreator
import com.galvidex.utilities.network.CarrierNetworkUtils
import com.galvidex.utilities.network.NetworkUtils
import javax.inject.Inject
import javax.inject.Singleton
import app.resources.StringIds

@Singleton
class FeedbackEmailCreator @Inject constructor(
    private val context: Context,
    private val profile: UserProfile,
    private val networkUtils: NetworkUtils,
    private val carrierNetworkUtils: CarrierNetworkUtils,
    private val permissionChecker: PermissionChecker,
    private val versionProvider: VersionProvider,
    private val sidelinePreferences: SidelinePreferences,
    private val signalSupportProvider: PTAPISignalSupportProvider
) : DefaultEmailCreator() {

    /**
     * The arguments are positional and must match the placeholder order in info_email_body. The
     * phone shown is the profile's alternate number when it is non-empty, otherwise the number
     * stored for registration. Carrier location details are read only when fine location
     * permission is granted, and basic carrier info is used otherwise. A null device token becomes
     * "".
     */
    @SuppressLint("StringFormatMatches", "MissingPermission")
    override fun buildEmailBody(): String =
        context.getString(
            StringIds.info_email_body,
            profile.email,
            if (!TextUtils.isEmpty(profile.alternatePhoneNumber)) profile.alternatePhoneNumber else sidelinePreferences.getPhoneNumberToRegister(),
            Build.BRAND,
            Build.MODEL,
            carrierNetworkUtils.getCarrierName(),
            networkUtils.getConnectionType(),
            if (permissionChecker.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
                carrierNetworkUtils.getCarrierLocationInfo()
            } else {
                carrierNetworkUtils.getCarrierBasicInfo()
            },
            signalSupportProvider.getSignalSupport(),
            networkUtils.getWifiSignalLevel(),
            Build.VERSION.RELEASE,
            versionProvider.applicationId,
            versionProvider.versionName,
            profile.getDeviceToken().orEmpty()
        )

    /**
     * Overrides the base creator's recipient with a fixed address.
     */
    override fun getSupportEmailAddress(): String =
        "support@help.example"
}
