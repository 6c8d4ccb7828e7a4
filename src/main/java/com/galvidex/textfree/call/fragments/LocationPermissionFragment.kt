/*
 * Shows the location-permission screen and moves on once the user reacts. Tapping OK requests the
 * location group. A grant, or a denial that still leaves coarse access, notifies
 * PingerLocationManager, logs ALLOW and continues. A first denial shows a rationale dialog whose
 * button requests again. A second or permanent denial continues without notifying the manager.
 * Every path ends in openNextScreen, which records location access, clears the show-permission
 * preference and starts the next activity.
 */
package com.galvidex.textfree.call.fragments

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment

import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.dialog.DialogListener
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.PermissionPreferences
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.R
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.location.PingerLocationManager
import com.galvidex.textfree.call.util.helpers.NavigationHelper

import databinding.LocationPermissionFragmentBinding

import javax.inject.Inject


import attributes.UserAttributes.Key

class LocationPermissionFragment : PingerFragment(), View.OnClickListener, DialogListener {

    @Inject
    lateinit var applicationPreferences: ApplicationPreferences

    @Inject
    lateinit var permissionPreferences: PermissionPreferences

    @Inject
    lateinit var pingerLocationManager: PingerLocationManager

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var permissionChecker: PermissionChecker

    /**
     * Only zero versus non-zero is checked, so the rationale appears at most once per fragment
     * instance, and a new instance starts again at zero.
     */
    private var rationaleShownCount = 0

    private lateinit var binding: LocationPermissionFragmentBinding

    companion object {
        private const val LOCATION_PERMISSION_EXPLANATION_TAG = "location_permission_explanation"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.location_permission_fragment, container, false) as LocationPermissionFragmentBinding
        binding.btnOk.setOnClickListener(this)
        return binding.root
    }

    /**
     * Used on permanent denial, where coarse access may still be held, for example from an earlier
     * grant.
     */
    private fun proceedWithLocation() {
        if (permissionChecker.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            onAllow()
        } else {
            openNextScreen()
        }
    }

    /**
     * The rationale's button calls requestLocationPermission again, so a second denial falls
     * through to openNextScreen.
     */
    private fun onDeny() {
        logPermissionEvent("DENY")
        // The rationale is shown only after the first denial
        if (rationaleShownCount == 0) {
            rationaleShownCount++
            showRationale()
        } else {
            openNextScreen()
        }
    }

    private fun onAllow() {
        pingerLocationManager.onLocationPermissionGranted()
        logPermissionEvent("ALLOW")
        openNextScreen()
    }

    /**
     * The Braze attribute is true when either fine or coarse location is held. It is logged even
     * when no context is available, and in that case the preference stays set and no activity
     * starts.
     */
    private fun openNextScreen() {
        analytics.attributes().into(Braze).param(
            Key.HAS_ACCESS_TO_LOCATION,
            permissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                permissionChecker.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        ).log()
        context?.let { context ->
            val nextActivityIntent = navigationHelper.getNextScreenIntent(context).apply {
                // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target activity in
                // the task is reused and the activities above it are removed.
                this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            applicationPreferences.setShouldShowLocationPermission(false)
            startActivity(nextActivityIntent)
        }
    }

    override fun onClick(view: View?) {
        // Only btn_ok is handled, and clicks on any other view do nothing.
        when (view?.id) {
            R.id.btn_ok -> {
                requestLocationPermission()
            }
        }
    }

    private fun requestLocationPermission() {
        permissionRequester.askPermissions(
            activity,
            *permissionGroupProvider.getPermissionsForGroup(Manifest.permission_group.LOCATION)
        ) {
            onPermanentlyDenied {
                    proceedWithLocation()
            }
            onDenied {
                // A denial can still leave coarse access, for example when only fine location was
                // refused, and that case is treated as allowed.
                if (permissionChecker.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    onAllow()
                } else {
                    onDeny()
                }
            }
            onGranted {
                    onAllow()
                }
            // The library's rationale step proceeds at once, and this screen's own rationale comes
            // later from onDeny.
            onShowRationale { it.proceed() }
        }
    }

    private fun showRationale() = runSafely {
        // Not cancelable, so the dialog only closes through a button. Its tag routes the click to
        // onDialogButtonClick.
        dialogHelper.createDialog()
            .setMessage(R.string.location_permission_rationale_explanation_message)
            .setTitle(R.string.location_permission_rationale_explanation_title)
            .setCancelable(false)
            .setTag(LOCATION_PERMISSION_EXPLANATION_TAG)
            .show(requireActivity().supportFragmentManager)
    }

    override fun onDialogButtonClick(which: Int, dialogFragment: DialogFragment) {
        // The button index is ignored, so any button on the rationale dialog requests the
        // permission again.
        when (dialogFragment.tag) {
            LOCATION_PERMISSION_EXPLANATION_TAG -> {
                requestLocationPermission()
            }
        }
    }

    private fun logPermissionEvent(eventType: String) {
        // The flag is cleared after the first log, so only the first ALLOW or DENY result is
        // recorded while the preference stays false.
        if (permissionPreferences.shouldLogLocationPermissionAction()) {
            analytics.event("TFA_8-27_PermissionReq_Location_Action")
                    .into(AnalyticsProviderId, Firebase)
                    .param("TFA_8-27_PermissionReq_Location_Action", eventType)
                    .logOnce()
            permissionPreferences.setShouldLogLocationPermissionAction(false)
        }
    }
}
