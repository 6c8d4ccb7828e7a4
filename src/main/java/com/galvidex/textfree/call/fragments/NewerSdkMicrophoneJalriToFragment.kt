package com.galvidex.textfree.call.fragments

/**
 * The microphone pre-permission screen for Android 12 and later, where calling also needs the
 * phone permission group: once the microphone request is answered, the phone group is asked for,
 * and the flow ends on that answer, whatever it is.
 */
class NewerSdkMicrophoneJalriToFragment : MicrophoneJalriToFragment() {

    override fun onPermissionAccepted() {
        permissionRequester.requestPermissions(activity, permissionGroupProvider.getPermissionsForGroups("android.permission-group.PHONE")) {
            setGrantedCallback { finishPermissionFlow() }
            setRationaleCallback { finishPermissionFlow() }
            setDeniedCallback { finishPermissionFlow() }
        }
    }
}
