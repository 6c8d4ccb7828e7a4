/*
 * Each constant bundles an app-name string resource, a header drawable and a PingerApp value, so
 * one enum value holds what the flow uses to show and identify its origin app.
 */
package app.migration2

import app.resources.Drawables
import app.resources.StringIds
import com.galvidex.common.util.PingerAppLauncher.PingerApp

enum class MigrateBackApp(val appNameRes: Int, val headerRes: Int, val pingerAppInfo: PingerApp) {
    INDEX(StringIds.migrate_back_index_app_name, Drawables.migrate_back_header_index, PingerApp.INDEX),
    SIDELINE(StringIds.migrate_back_sideline_app_name, Drawables.migrate_back_header_sideline, PingerApp.SIDELINE);
}
