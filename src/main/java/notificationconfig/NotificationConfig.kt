package notificationconfig

import android.content.Context
import android.content.Intent
import app.resources.Drawables
import javax.inject.Inject

/**
 * What the app's plain notifications share: their small icon and the screen a tap opens.
 */
class NotificationConfig @Inject constructor(
    private val context: Context
) {

    val smallIcon: Int
        get() = Drawables.notification_logo

    /**
     * The app's launcher screen, brought to the front; null if the package has none.
     */
    fun createLaunchIntent(): Intent? {
        return context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }
}
