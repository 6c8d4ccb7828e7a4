/*
 * Holds a call party's display details; the defaults are an empty formatted name, empty initials
 * and null extras.
 */
package app.calls

import app.resources.StringIds
import com.galvidex.base.util.StringMessage

data class UserCallDetails(
    val displayName: StringMessage = StringMessage(StringIds.single_formatted_string, ""),
    val initials: String = "",
    val pictureUrl: String? = null,
    val extraNameInfo: String? = null
)
