/*
 * Restores the greeting list from the JSON string kept in preferences and publishes two Braze
 * attributes about custom greetings. It then writes the list and its active greeting into the view
 * state. Nothing runs when the stored string is null or empty, and a JSON parse failure is only
 * logged.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.actions

import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences
import com.galvidex.textfree.call.beans.Greeting
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewModel
import logging.Logger2
import org.json.JSONArray
import org.json.JSONException
import tracking.TrackingKeys

internal class ReadCachedGreetingsAction(
    private val voiceMailGreetingsPreferences: VoiceMailGreetingsPreferences,
    private val viewModel: VoicemailGreetingsViewModel,
    private val outOfOfficeHelper: OutOfOfficeHelper,
    private val analytics: Analytics
) : SuspendTask {

    override suspend fun execute() {

        val greetings = mutableListOf<Greeting>()

        try {
            val voicemailGreetings = voiceMailGreetingsPreferences.getVoicemailGreetings()

            if (!voicemailGreetings.isNullOrEmpty()) {
                val jsonArray = JSONArray(voicemailGreetings)
                // Each array element must be a JSON object; its index becomes the greeting's
                // position, so the first entry is position 0.
                for (i in 0..<jsonArray.length()) {
                    val entry = jsonArray.getJSONObject(i)
                    greetings.add(Greeting(entry, i))
                }

                analytics.attributes().into(Braze).param(TrackingKeys.Attributes.CUSTOM_GREETINGS_CREATED, outOfOfficeHelper.getLastGreetingIndex()).log()

                val enabledGreeting = outOfOfficeHelper.getEnabledVoiceMailGreeting()

                // True only when an enabled greeting exists and is not hidden; a hidden enabled
                // greeting reports false.
                analytics.attributes().into(Braze).param(TrackingKeys.Attributes.HAS_CUSTOM_GREETINGS, enabledGreeting != null && !enabledGreeting.isHidden).log()

                // The state is reduced only after the whole array has parsed. A bad entry midway
                // jumps to the catch, leaving the previous state untouched and skipping both
                // attributes.
                viewModel.reduceState {
                    it.copy(
                        voicemailGreetings = greetings,
                        activeVoicemailGreeting = greetings.find { it.isActive }
                    )
                }
            }
        } catch (e: JSONException) {
            Logger2.logError(e)
        }
    }

}
