/*
 * Turns each screen intent into a SuspendTask that works against the view model, supplying the
 * repository, preferences, out-of-office helper and analytics each task needs.
 * VoicemailGreetingsViewModel calls createAction for every intent and runs the result before
 * asking the reducer factory for a state change.
 */
package com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.factories

import com.galvidex.analytics.base.Analytics
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsIntent
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.VoicemailGreetingsViewModel
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.actions.EditGreetingAction
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.actions.LoadVoicemailGreetingsAction
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.actions.ReadCachedGreetingsAction
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.actions.SelectGreetingAction
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.presentation.actions.ValidateGreetingCountAction
import greetings.GreetingRepository
import javax.inject.Inject

open class VoicemailGreetingsActionFactory @Inject constructor(
	private val analytics: Analytics,
	private val voicemailGreetingsRepository: GreetingRepository,
	private val voiceMailGreetingsPreferences: VoiceMailGreetingsPreferences,
	private val outOfOfficeHelper: OutOfOfficeHelper
) {

	/**
	 * A fresh action is built on each call. Intents without a branch here, such as
	 * GreetingSelectionChanged, yield null and are handled only by the reducer factory.
	 */
	open fun createAction(intent: VoicemailGreetingsIntent, viewModel: VoicemailGreetingsViewModel): SuspendTask? {
		return when (intent) {
			is VoicemailGreetingsIntent.Initialize -> LoadVoicemailGreetingsAction(viewModel, voicemailGreetingsRepository, voiceMailGreetingsPreferences)
			is VoicemailGreetingsIntent.OutOfOfficeClicked -> ReadCachedGreetingsAction(intent.voiceMailGreetingsPreferences, viewModel, outOfOfficeHelper, analytics)
			is VoicemailGreetingsIntent.GreetingsLoaded -> ValidateGreetingCountAction(intent.voicemailGreetings, viewModel)
			is VoicemailGreetingsIntent.SelectGreeting -> SelectGreetingAction(viewModel, analytics, intent.voicemailGreetingItem, voicemailGreetingsRepository)
			is VoicemailGreetingsIntent.DeleteGreeting -> EditGreetingAction(viewModel, intent.voicemailGreetingItem)

			else -> null
		}
	}

}
