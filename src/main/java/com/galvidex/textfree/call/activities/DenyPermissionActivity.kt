/*
 * Full-screen explanation shown when a permission was denied, started through start() with an
 * integer mode. The mode selects both the content model handed to DenyPermissionFragment and the
 * permission group checked on every resume. Modes 0, 1 and 2 (phone, contacts, microphone) must
 * therefore stay in step across both when blocks. Once any permission in the selected group is
 * granted, for example after the user returns from system settings, the activity closes itself.
 */
package com.galvidex.textfree.call.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.fragments.DenyPermissionFragment
import com.galvidex.textfree.call.permissions.DenyPermissionModel
import app.resources2.ResDrawable
import app.resources.Drawables
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds

class DenyPermissionActivity : TFActivity() {

    companion object {
        fun start(context: Context, mode: Int) {
            val intent = Intent(context, DenyPermissionActivity::class.java)
            intent.putExtra("mode", mode)
            context.startActivity(intent)
        }
    }

    private fun showPermissionFragment(intent: Intent) {
        // A missing extra reads as -1, which falls into the else branch, so no fragment is shown.
        // Because isPermissionGranted also returns false for -1, onResume never finishes the
        // activity in that case.
        val mode = intent.getIntExtra("mode", -1)
        val permissionModel: DenyPermissionModel? = when (mode) {
            0 -> DenyPermissionModel(
                true,
                ResDrawable.ic_call,
                StringIds.deny_phone_permission_title,
                StringIds.deny_phone_permission_message,
                StringIds.grant_phone_permission_settings_path
            )
            1 -> DenyPermissionModel(
                true,
                ResDrawable.ic_contacts,
                StringIds.deny_contacts_permission_title,
                StringIds.deny_contacts_permission_message_from_infobar,
                StringIds.grant_contacts_permission_settings_path
            )
            2 -> DenyPermissionModel(
                true,
                Drawables.ic_microphone,
                StringIds.deny_microphone_permission_title,
                StringIds.deny_microphone_permission_message,
                StringIds.grant_microphone_permission_settings_path
            )
            else -> null
        }

        permissionModel?.let {
            val fragment = DenyPermissionFragment.create(permissionModel)
            supportFragmentManager.beginTransaction().apply {
                replace(ResourceIds.deny_permission_fragment, fragment)
                commit()
            }
        }
    }

    private fun isPermissionGranted(mode: Int): Boolean {
        return when (mode) {
            // hasAnyGranted is applied to the whole group, so granting a single permission of that
            // group is enough to finish the activity.
            0 -> permissionChecker.hasAnyGranted(Manifest.permission_group.PHONE)
            1 -> permissionChecker.hasAnyGranted(Manifest.permission_group.CONTACTS)
            2 -> permissionChecker.hasAnyGranted(Manifest.permission_group.MICROPHONE)
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.deny_permission_activity_layout)
        supportActionBar?.hide()

        showPermissionFragment(intent)
    }

    override fun onResume() {
        super.onResume()
        // The mode is read again from the launching intent rather than cached, so this check
        // matches the model chosen in onCreate.
        if (isPermissionGranted(intent.getIntExtra("mode", -1))) {
            finishOnUiThread()
        }
    }
}
