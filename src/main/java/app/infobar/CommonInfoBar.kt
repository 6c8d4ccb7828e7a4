/*
 * Immutable description of one info bar: its id, call-to-action text and target, dismissibility,
 * display duration, queue priority and level.
 */
package app.infobar

import app.queue.Priority

data class CommonInfoBar(
        val clientUniqueId: String,
        val ctaTextId: Int,
        val ctaUrlCore: String?,
        val ctaUrlCoreId: Int,
        val isDismissible: Boolean,
        val durationMinutes: Int,
        val priority: Priority,
        val infoBarLevel: InfoBarLevel,
) {
    companion object
}
