/*
 * Builds a Greeting from raw fields: isActive is set only for 1 and isHidden only for type 'D', so
 * any other code means inactive or visible.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation

import com.galvidex.textfree.call.beans.Greeting

object VoicemailGreetingItemFactory {

	fun createVoicemailGreetingItem(id: String, label: String, isActive: Int, greetingType: Char, position: Int): Greeting {
		val greeting = Greeting().apply {
			this.id = id
			this.label = label
			this.isActive = isActive == 1
			this.isHidden = greetingType == 'D'
			this.position = position
		}

		return greeting
	}
}
