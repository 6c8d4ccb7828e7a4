/*
 * Hosts the group details screen. On creation it reads a group id and an optional members string
 * from the launching intent, builds a GroupDetailsFragment from them and puts it in the
 * group_details_fragment container. It also hands itself to a foreground handler when one
 * registers, and reports that it was not opened from a notification.
 */
package com.galvidex.textfree.call.group.view

import android.os.Bundle
import android.view.View
import com.galvidex.common.activities.base.PingerActivity
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import app.resources.Layouts
import app.resources.ResourceIds

class GroupDetailsActivity : PingerActivity(), ForegroundHandlerRegistry {

    companion object {}

    override fun fromNotification(): Boolean = false

    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.group_details_activity_layout)
        setToolbarVisibility(View.GONE)
        // Falls back to -1 when the intent carries no group_id extra.
        val groupId = intent.getLongExtra("group_id", -1L)
        val groupMembers = intent.getStringExtra("group_members")
        val fragment = GroupDetailsFragment.newInstance(groupId, groupMembers)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(ResourceIds.group_details_fragment, fragment)
        transaction.commit()
    }

}
