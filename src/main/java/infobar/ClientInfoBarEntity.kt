package infobar

import bars.ClientInfoBarKind

/**
 * An info bar as stored and shown: [durationMinutes] is the display time in minutes, and the bar is
 * active from [startTime] to [endTime] (milliseconds). Bars sort with the most urgent first, then
 * the newest first.
 */
data class ClientInfoBarEntity(
    val id: String,
    val type: String?,
    val message: String?,
    val actionText: String?,
    val priority: ClientInfoBarKind,
    val durationMinutes: Int,
    val startTime: Long,
    val endTime: Long,
    val isCancellable: Boolean,
    val isRepeating: Boolean
) : Comparable<ClientInfoBarEntity> {

    override fun compareTo(other: ClientInfoBarEntity): Int {
        val byPriority = other.priority.compareTo(priority)
        return if (byPriority != 0) byPriority else other.startTime.compareTo(startTime)
    }
}
