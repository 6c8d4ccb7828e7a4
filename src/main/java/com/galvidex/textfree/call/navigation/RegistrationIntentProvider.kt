package com.galvidex.textfree.call.navigation

import android.Manifest
import android.content.Context
import android.content.Intent
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.location.view.LocationPermissionActivity
import com.galvidex.textfree.call.registration.view.AreaCodeIntentProvider
import registration.AssignNumberMode
import javax.inject.Inject

/**
 * Creates the intent for either the LocationPermissionActivity or the
 * area code screen, based on whether location permissions have been granted or not.
 */
class RegistrationIntentProvider @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val areaCodeIntentProvider: AreaCodeIntentProvider,
) {

    fun createRegistrationIntent(context: Context, assignNumberMode: AssignNumberMode): Intent {
        // Both fine and coarse location must be granted. Coarse alone, for example when only
        // approximate location is allowed, still sends the user to the permission screen.
        return if (permissionChecker.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
            && permissionChecker.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            areaCodeIntentProvider.createIntent(context, assignNumberMode)
        } else {
            // Receives the same number assignment mode, so it is kept whichever screen is shown
            // first.
            LocationPermissionActivity.createIntent(context, assignNumberMode)
        }
    }

}
