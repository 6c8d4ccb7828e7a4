/*
 * Hosts one of two auto-reply item fragments, chosen by the integer extra_mode extra: 0 for
 * ManageAutoReplyItemsFragment, 1 for its CallAutoReplyItemsFragment subtype. The fragment reports
 * back through ManageItemsCallback. The activity answers with its loading dialog, its stopped
 * state and its action bar title.
 */
package com.galvidex.textfree.call.activities

import android.os.Bundle
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import com.galvidex.textfree.call.fragments.CallAutoReplyItemsFragment
import com.galvidex.textfree.call.fragments.ManageAutoReplyItemsFragment
import com.galvidex.textfree.call.fragments.base.AbstractManageItemsFragment
import app.resources.Layouts
import app.resources.ResourceIds
import ui.base.AdBaseActivity

class ManageItemsActivity : AdBaseActivity(), AbstractManageItemsFragment.ManageItemsCallback,
    ForegroundHandlerRegistry {
    override fun setLoading(isLoading: Boolean) {
        setLoadingDialogVisible(isLoading)
    }

    override fun isStopped(): Boolean {
        return isActivityStopped
    }

    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.manage_items_activity_layout)

        val mode = intent.getIntExtra("extra_mode", -1)
        // Any other mode, including the -1 default for a missing extra, leaves the container
        // empty.
        val fragment: ManageAutoReplyItemsFragment? = when (mode) {
            0 -> ManageAutoReplyItemsFragment()
            1 -> CallAutoReplyItemsFragment()
            else -> null
        }

        fragment?.let {
            supportFragmentManager.beginTransaction().apply {
                replace(ResourceIds.manage_items_layout, fragment)
                commit()
            }
        }
    }

    override fun setTitle(title: String?) {
        val actionBar = supportActionBar
        // A null or empty title is ignored, so the action bar keeps whatever title it had. The
        // title is also dropped while no action bar exists.
        if (!title.isNullOrEmpty() && actionBar != null) {
            actionBar.title = title
        }
    }

    companion object {
    }
}
