/*
 * Translates voicemail greetings between the app's Greeting bean and the REST model. Active is
 * encoded as 1 or 0, and hidden as type 'D' versus 'C'; these are the same codes
 * VoicemailGreetingItemFactory decodes.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.domain

import com.galvidex.pingerrestrequest.voicemailgreetings.model.VoicemailGreeting
import com.galvidex.pingerrestrequest.voicemailgreetings.wrapper.VoicemailGreetingsResponse
import com.galvidex.textfree.call.beans.Greeting
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingItemFactory
import javax.inject.Inject

class VoicemailGreetingsResponseConverter @Inject constructor() {

	fun toVoicemailGreeting(voicemailGreetingItem: Greeting): VoicemailGreeting = VoicemailGreeting(
		voicemailGreetingItem.id,
		voicemailGreetingItem.label,
		if (voicemailGreetingItem.isActive) 1 else 0,
		voicemailGreetingItem.greetingId,
		if (voicemailGreetingItem.isHidden) 'D' else 'C',
		voicemailGreetingItem.dateUpdated
	)

	fun toVoicemailGreetingItems(response: VoicemailGreetingsResponse): List<Greeting> {
		return response.greetings.mapNotNull { greeting ->
			greeting ?: return@mapNotNull null
			// Null entries are skipped but still counted by indexOf, so positions can have gaps.
			// Equal entries share the first match's index, and null ids and labels become empty
			// strings.
			val index = response.greetings.indexOf(greeting)
			VoicemailGreetingItemFactory.createVoicemailGreetingItem(
				id = greeting.greetingId.orEmpty(),
				label = greeting.label.orEmpty(),
				isActive = greeting.isActive,
				greetingType = greeting.greetingType,
				position = index
			)
		}
	}

}
