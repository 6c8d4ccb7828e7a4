package com.galvidex.pingerrestrequest.team.members.model

import com.squareup.moshi.Json

/**
 * Parameter holding the member phone numbers to be removed.
 *
 * @property membersPhoneNumbers list of member phone numbers
 */
data class RemoveMemberPhonesParam(
    @Json(name = "membersPhoneNumbers") val membersPhoneNumbers: List<String>
)
