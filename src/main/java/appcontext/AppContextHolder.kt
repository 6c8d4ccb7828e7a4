package appcontext

import android.content.Context
import android.content.Intent

/**
 * Keeps the application context, and sets the unread count on the app's launcher icon for the
 * launchers that take the badge count broadcast.
 */
object AppContextHolder {

    private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"

    @Volatile
    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /**
     * Shows [count] on the launcher icon.
     */
    @JvmStatic
    fun setBadgeCount(context: Context, count: Int) {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val launcherClass = launchIntent?.component?.className ?: return
        val intent = Intent(ACTION_BADGE_COUNT_UPDATE).apply {
            putExtra("badge_count", count)
            putExtra("badge_count_package_name", context.packageName)
            putExtra("badge_count_class_name", launcherClass)
        }
        context.sendBroadcast(intent)
    }

    /**
     * Removes the count from the launcher icon.
     */
    @JvmStatic
    fun clearBadgeCount(context: Context) {
        setBadgeCount(context, 0)
    }
}
