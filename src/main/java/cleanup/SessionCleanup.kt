package cleanup

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Removes what a signed-in session leaves on the device once the user logs out.
 */
object SessionCleanup {

    /**
     * Removes the app's notifications, which belong to the user who logged out.
     */
    @JvmStatic
    fun clear(context: Context) {
        NotificationManagerCompat.from(context).cancelAll()
    }
}
