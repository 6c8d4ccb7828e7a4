package missedcalls

import app.account.Account2
import messaging3.CommunicationItemWithContact

/**
 * Shows the missed call notifications: setup() prepares the notification channel once at start,
 * present() shows the account's unread missed calls.
 */
interface MissedCallNotificationPresentation {

    fun setup()

    suspend fun present(missedCalls: List<CommunicationItemWithContact>, account: Account2)
}
