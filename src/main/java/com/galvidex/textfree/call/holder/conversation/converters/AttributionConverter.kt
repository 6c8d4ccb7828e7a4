/*
 * Produces the team-member attribution text for a message by passing its team member name and
 * register number to AttributionUtils. The result may be null.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import app.conversation2.CommunicationItem
import com.galvidex.textfree.call.util.helpers.AttributionUtils
import javax.inject.Inject

class AttributionConverter @Inject constructor(
    private val attributionUtils: AttributionUtils,
)  {
    fun formatAttribution(item: CommunicationItem): String? =
        attributionUtils.getTeamMemberDisplayName(item.teamMemberName, item.teamMemberRegisterNumber)
}
