package infobars

import bars.ClientInfoBarKind

/**
 * An info bar the app makes itself (not one sent by the server): its id, the string resources of
 * its title and action (-1 for no title; [action], when set, is used instead of [actionResId]),
 * its kind, how long it shows in milliseconds and whether it comes back.
 */
data class ClientInfoBar(
    val id: String,
    val titleResId: Int,
    val actionResId: Int,
    val action: String?,
    val kind: ClientInfoBarKind,
    val duration: Int,
    val isRepeating: Boolean
)
