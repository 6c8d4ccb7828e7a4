/*
 * Requests a permission group through RequestPermissionWithCustomRationaleHandling and logs the
 * request and each outcome through PermissionsLogFlow. When the delegate asks for a rationale, it
 * shows PermissionDialogPresenter's permission dialog. If the user taps allow there, it
 * re-requests through the supplied permission request and logs that result with separate
 * post-rationale events. Denials from the first request and from the retry both pass through
 * invokeGrantedOrDenied, so for the Location group a held ACCESS_COARSE_LOCATION is reported as a
 * grant.
 */
package com.galvidex.permissions.usecases

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.logging.PermissionsLogFlow
import com.galvidex.permissions.logging.PermissionsLogFlow.PermissionsLogEvent
import com.galvidex.permissions.presentation.PermissionDialogPresenter
import logging.Logger2
import permissiongroups.PermissionGroup
import javax.inject.Inject

/**
 * Use case for requesting permission and showing [AlertDialog]s if necessary
 *
 * @param requestPermissionWithCustomRationaleHandling An object that requests permission.
 * @param permissionChecker Instance of [PermissionChecker] which tells whether the application has some permission allowed.
 * @param permissionDialogPresenter Instance of [PermissionDialogPresenter] which is used for showing dialogs.
 * @param permissionsLogFlow Helper instance for logging
 */
internal class RequestPermissionShowingRationaleDialog @Inject constructor(
    private val requestPermissionWithCustomRationaleHandling: RequestPermissionWithCustomRationaleHandling,
    private val permissionChecker: PermissionChecker,
    private val permissionDialogPresenter: PermissionDialogPresenter,
    private val permissionsLogFlow: PermissionsLogFlow,
) {
    // For the location group, coarse location alone counts as granted.
    private fun invokeGrantedOrDenied(
        permissionGroup: PermissionGroup,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit
    ) {
        // For example, a Location request that comes back denied while ACCESS_COARSE_LOCATION is
        // held calls onPermissionGranted. A denied Camera-like group, or Location without coarse
        // access, calls onPermissionDenied.
        if (permissionGroup == PermissionGroup.Location && permissionChecker.isGranted(
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            onPermissionGranted()
        } else {
            onPermissionDenied()
        }
    }

    /**
     * onPermissionDenied is used only on the first-request path, and onRationaleDenied only after
     * a rationale has been shown. Either path can still end in onPermissionGranted through the
     * coarse-location check.
     */
    fun requestWithRationale(
        activity: FragmentActivity,
        permissionGroup: PermissionGroup,
        rationalePermissionMessage: CharSequence,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit,
        onRationaleDenied: (() -> Unit)?,
    ) {
        // Logged before delegating, so the requested event comes ahead of any result event for
        // this call.
        permissionsLogFlow.log(PermissionsLogEvent.PermissionRequestedEvent(permissionGroup.friendlyName))
        // Each caller callback is wrapped so the matching log event is written before the caller
        // runs. The denied wrapper then applies the coarse-location check rather than calling
        // onPermissionDenied directly.
        requestPermissionWithCustomRationaleHandling.requestPermission(
            activity,
            permissionGroup,
            onPermissionGranted = {
                permissionsLogFlow.log(
                    PermissionsLogEvent.PermissionResultEvent.GrantedEvent(permissionGroup.friendlyName)
                )
                onPermissionGranted()
            },
            onPermissionDenied = {
                permissionsLogFlow.log(
                    PermissionsLogEvent.PermissionResultEvent.DeniedEvent(permissionGroup.friendlyName)
                )
                invokeGrantedOrDenied(permissionGroup, onPermissionGranted, onPermissionDenied)
            },
            onShowRationale = { permissionRequest ->
                permissionDialogPresenter.showPermissionDialog(
                    activity = activity,
                    message = rationalePermissionMessage,
                    onPositiveButtonClicked = {
                        permissionRequest.request {
                            setGrantedCallback {
                                // Post-rationale events are distinct from GrantedEvent and
                                // DeniedEvent, so logs separate retry outcomes from first-request
                                // outcomes.
                                permissionsLogFlow.log(
                                    PermissionsLogEvent.PermissionResultEvent.GrantedPostRationaleEvent(
                                        permissionGroup.friendlyName
                                    )
                                )
                                // This is the same onPermissionGranted the direct grant path uses,
                                // so the caller cannot tell a retry grant from a first grant.
                                onPermissionGranted()
                                Logger2.e("[Permission]: $permissionGroup permission group granted after retry")
                            }
                            // A denial after the retry goes through invokeGrantedOrDenied, so the
                            // coarse-location check applies here too. Otherwise onRationaleDenied
                            // runs, and onPermissionDenied is never called.
                            setDeniedCallback {
                                permissionsLogFlow.log(
                                    PermissionsLogEvent.PermissionResultEvent.DeniedPostRationaleEvent(
                                        permissionGroup.friendlyName
                                    )
                                )
                                // If the caller passed a null onRationaleDenied, a retry denial
                                // without coarse location ends with no caller callback at all.
                                invokeGrantedOrDenied(permissionGroup, onPermissionGranted) { onRationaleDenied?.invoke() }

                                // This runs after invokeGrantedOrDenied even when the
                                // coarse-location check turned the denial into a grant, so the
                                // message appears in both cases.
                                Logger2.e("[Permission]: $permissionGroup permission group denied after retry")

                            }
                        }
                    },
                    onCancelClicked = {
                        permissionsLogFlow.log(
                            PermissionsLogEvent.PermissionResultEvent.DeniedPostRationaleEvent(
                                permissionGroup.friendlyName
                            )
                        )

                        onRationaleDenied?.invoke()
                        Logger2.e("[Permission]: $permissionGroup permission group rationale dismissed")
                    }
                )
            }
        )
    }
}
