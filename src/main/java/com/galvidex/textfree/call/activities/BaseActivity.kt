package com.galvidex.textfree.call.activities

import android.os.Bundle
import com.galvidex.permissions.PermissionRequester
import com.galvidex.textfree.R
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.fragments.JalriToFragment
import javax.inject.Inject

/**
 * Host of a pre-permission screen: shows the fragment that [findJalriToFragment] gives in the
 * pre_permission_fragment container, and hands the permission results on to the requester, which
 * runs the fragment's callbacks.
 */
abstract class BaseActivity : TFActivity() {

    @Inject
    lateinit var permissionRequester: PermissionRequester

    abstract fun findJalriToFragment(): JalriToFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pre_permission_activity_layout)
        supportActionBar?.hide()

        // On re-creation the fragment manager has put the fragment back already.
        val fragment = findJalriToFragment()
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.pre_permission_fragment, fragment)
                .commit()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
