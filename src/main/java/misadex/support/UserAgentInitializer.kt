/*
 * Refreshes the stored user agent when it is missing or its timestamp is older than the threshold
 * below. The load and save are posted to the main thread.
 */
package misadex.support

import android.content.Context
import android.text.TextUtils
import app.misadex.log.AdLog
import com.galvidex.misadex.store.MisaDexPreferences
import com.galvidex.misadex.store.MisaDexStore

internal object UserAgentInitializer {

    @JvmStatic
    fun initUserAgentIfStale(context: Context) {
        val preferences = MisaDexStore.getPreferences()
        val isEmpty = TextUtils.isEmpty(preferences.userAgent)
        val lastTime = preferences.userAgentTime
        // A timestamp in the future gives a negative difference and never counts as stale.
        val timePassed = System.currentTimeMillis() - lastTime
        val isStale = timePassed > 1209600000L // Two weeks
        if (isEmpty || isStale) {
            AdLog.debugLog(AdLog.LogArea.BASIC, "Init UserAgent.")
            ThreadUtils2.postToMain { saveUserAgent(preferences, context) }
        }
    }

    private fun saveUserAgent(
        preferences: MisaDexPreferences,
        context: Context,
    ) {
        // The timestamp is written before loading, so it is updated even if loadUserAgent throws.
        preferences.setUserAgentTime(System.currentTimeMillis())
        preferences.setUserAgent(ResponseCodeChecker.loadUserAgent(context))
    }
}
