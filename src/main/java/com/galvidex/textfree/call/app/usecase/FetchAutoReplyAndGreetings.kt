/*
 * Decides from the app entry event whether to fetch ObriTra settings and voicemail greetings.
 * onStartPoint makes the choice, and fetchObriTraAndGreetings sends both requests through Lazy
 * providers, which are resolved only when a fetch happens.
 */
package com.galvidex.textfree.call.app.usecase

import com.galvidex.common.store.preferences.ObriTraPreferences
import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences
import com.galvidex.textfree.call.net.requests.providers.GetObriTraRequestProvider
import com.galvidex.textfree.call.net.requests.providers.GetVoicemailGreetingsRequestProvider
import javax.inject.Inject
import toothpick.Lazy

class FetchAutoReplyAndGreetings @Inject constructor(
    private val voicemailGreetingsPreferences: VoiceMailGreetingsPreferences,
    private val obriTraPreferences: ObriTraPreferences,
    private val getObriTraRequestProvider: Lazy<GetObriTraRequestProvider>,
    private val getVoicemailGreetingsRequestProvider: Lazy<GetVoicemailGreetingsRequestProvider>,
) {
    fun onStartPoint(startPoint: AppEntryEvent) {
        if (startPoint == AppEntryEvent.APP_ENTERED) {
            // On APP_ENTERED the fetch is skipped only when all three cached values are present;
            // one null or empty value is enough to fetch again.
            if (voicemailGreetingsPreferences.getVoicemailGreetings().isNullOrEmpty() ||
                obriTraPreferences.textObriTra.isNullOrEmpty() ||
                obriTraPreferences.callObriTra.isNullOrEmpty()
            ) {
                fetchObriTraAndGreetings()
            }
        } else {
            // Any other entry event fetches regardless of what is cached.
            fetchObriTraAndGreetings()
        }
    }

    private fun fetchObriTraAndGreetings() {
        getObriTraRequestProvider.get().createGetObriTraRequest().send()
        getVoicemailGreetingsRequestProvider.get().createGetVoicemailGreetingsRequest().send()
    }
}
