/*
 * Shows the location permission primer and, after the user taps Continue, runs the permission
 * request through RequestPermissionWithCustomRationaleHandling. When a rationale is needed, a
 * non-cancelable dialog either retries the request or treats the choice as a denial. Granted and
 * denied outcomes both end in finishWithResult. It records the result as a Braze user attribute,
 * reads the assign-number mode from the fragment arguments and opens the area-code screen. Then it
 * finishes the host activity. Back navigation leaves this flow for the login screen instead.
 */
package com.galvidex.textfree.call.location.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import attributes.UserAttributes
import app.binding.LocationPermissionBindingBase
import login.LoginIntentFactory
import registration.AssignNumberMode
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import app.ui.ext.addBackCallback
import androidx.databinding.DataBindingUtil
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.permissions.Constants
import com.galvidex.permissions.PermissionRequest
import com.galvidex.permissions.usecases.RequestPermissionWithCustomRationaleHandling
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.location.PingerLocationManager
import com.galvidex.textfree.call.registration.view.AreaCodeIntentProvider
import permissiongroups.PermissionGroup
import javax.inject.Inject

class LocationPermissionFragment : PingerFragment(), View.OnClickListener {

    @Inject
    lateinit var areaCodeIntentProvider: AreaCodeIntentProvider

    @Inject
    lateinit var loginIntentFactory: LoginIntentFactory

    @Inject
    lateinit var pingerLocationManager: PingerLocationManager

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var requestPermissionWithCustomRationaleHandling: RequestPermissionWithCustomRationaleHandling

    private lateinit var binding: LocationPermissionBindingBase

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back navigation leads to the login screen
        addBackCallback {
            startActivity(loginIntentFactory.create())
            // Finishing the host activity after starting login means the permission screen is not
            // left behind it.
            activity?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is lateinit and is only set here, so nothing may touch it before onCreateView
        // runs.
        binding = DataBindingUtil.inflate(
            inflater,
            Layouts.location_permission_fragment,
            container,
            false,
        )

        binding.locationContinueButton.setOnClickListener(this)

        return binding.root
    }

    override fun onClick(view: View?) {
        // Any click whose view id is not btn_continue is ignored, so the continue button's id must
        // be btn_continue.
        if (view?.id == ResourceIds.btn_continue) {
            analytics.event("Location_Permission_Primer")
                .into(AnalyticsProviderId, Firebase)
                .param("Location_Permission_Primer", "Continue")
                .log()
            requestLocationPermission()
        }
    }

    private fun requestLocationPermission() {
        // When the fragment is detached, activity is null and no request is made.
        activity?.let {
            requestPermissionWithCustomRationaleHandling.requestPermission(
                activity = it,
                permissionGroup = PermissionGroup.Location,
                onPermissionGranted = { handleGranted() },
                onPermissionDenied = { handleDenied() },
                onShowRationale = { permissionRequest -> showRationaleSafely(permissionRequest) },
            )
        }
    }

    private fun showRationaleSafely(permissionRequest: PermissionRequest) {
        runSafely {
            dialogHelper.createAlertDialog()
                .setMessageResource(StringIds.location_permission_rationale_explanation_message)
                .setTitleResource(StringIds.location_permission_rationale_explanation_title)
                .setCancelable(false)
                .setNeutralButtonAction(getString(Constants.allow)) {
                    // Allow requests the permission again with the same granted and denied
                    // handlers that the first request used.
                    permissionRequest.request {
                        setGrantedCallback { handleGranted() }
                        setDeniedCallback { handleDenied() }
                    }
                }
                .setPositiveButtonAction(getString(Constants.button_not_now)) {
                    // Not now counts as a denial and finishes the flow with false.
                    handleDenied()
                }.showIn(requireActivity().supportFragmentManager)
        }
    }

    private fun handleGranted() {
        // The location manager is told only on a grant. A denial skips it.
        pingerLocationManager.onLocationPermissionGranted()
        logPermissionAction("ALLOW")
        finishWithResult(true)
    }

    private fun handleDenied() {
        logPermissionAction("DENY")
        finishWithResult(false)
    }

    private fun logPermissionAction(action: String) {
        analytics.event("PermissionReq_Location_Action")
            .into(AnalyticsProviderId, Firebase)
            .param("PermissionReq_Location_Action", action)
            .log()
    }

    private fun finishWithResult(success: Boolean) {
        // Stores true or false as the location-access user attribute before any navigation, even
        // if the activity is already gone.
        analytics.attributes()
            .into(Braze)
            .param(UserAttributes.Key.HAS_ACCESS_TO_LOCATION, success)
            .log()
        activity?.let { activity ->

            val assignNumberMode =
                arguments?.getSerializable("key_assign_number_mode").let {
                    when (it) {
                        is AssignNumberMode -> it
                        else -> AssignNumberMode.REGISTRATION
                    }
                }

            startActivity(
                areaCodeIntentProvider.createIntent(
                    activity,
                    assignNumberMode,
                ),
            )
            // The next screen is the same whether permission was granted or denied, so this screen
            // is finished in both cases.
            activity.finish()
        }
    }
}
