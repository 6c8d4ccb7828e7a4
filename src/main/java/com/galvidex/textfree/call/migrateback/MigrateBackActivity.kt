/*
 * Hosts the migrate-back screen: it hides the action bar, reads the required origin name from the
 * launching intent's extras, and adds a MigrateBackFragment for that origin unless one is already
 * attached.
 */
package com.galvidex.textfree.call.migrateback

import android.os.Bundle
import app.migration2.MigrateBackApp
import app.resources.Layouts
import app.resources.ResourceIds
import com.galvidex.textfree.call.activities.base.TFActivity

class MigrateBackActivity : TFActivity() {
    override fun ensureLoggedInAndNavigateIfNot() {
        // Do nothing this method is implemented to make sure it's not picked up from super
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.migrate_back_activity)
        (getSupportActionBar())?.hide()
        setSupportActionBar(null)

        // Throws if the extra is missing, and valueOf below throws if the string names no
        // MigrateBackApp constant.
        val origin = requireNotNull(intent.extras?.getString(MIGRATION_ORIGIN_ARG))
        // Skipping when the fragment is already added keeps a recreated activity, whose fragments
        // are restored, from stacking a second copy.
        if (supportFragmentManager.findFragmentById(ResourceIds.migrate_back_fragment)?.isAdded != true) {
            supportFragmentManager.beginTransaction().replace(
                ResourceIds.migrate_back_fragment, MigrateBackFragment.newInstance(MigrateBackApp.valueOf(origin))
            ).commit()
        }
    }

    companion object {
        const val MIGRATION_ORIGIN_ARG = "migration_origin_arg"
    }
}
