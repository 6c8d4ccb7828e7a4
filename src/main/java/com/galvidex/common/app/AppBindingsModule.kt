/*
 * Maps interfaces to the concrete classes Toothpick creates when one of them is injected. The
 * mappings cover device preferences, feedback email creation, voice balance coordination and
 * storage, and call data.
 */
package com.galvidex.common.app

import calls.CallRepository
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.textfree.call.calling.dal.RemoteCallRepository
import com.galvidex.textfree.call.util.helpers.FeedbackEmailCreator
import com.galvidex.textfree.call.voice.balance.dao.VoiceBalancePreferencesDao
import com.galvidex.textfree.call.voice.balance.repository.LocalVoiceBalanceRepository
import com.galvidex.utilities.navigation.DefaultEmailCreator
import com.galvidex.utilities.preferences.DefaultDevicePreferences
import toothpick.config.Module
import voicebalance.VoiceBalanceCoordinator
import voicebalancestorage.VoiceBalanceDao

/**
 * Installed into a Toothpick scope. Each bind call in init registers one mapping, so injecting the
 * left-hand type yields an instance of the right-hand class.
 */
class AppBindingsModule : Module() {
    init {
        bind(DefaultDevicePreferences::class.java).to(PersistentDevicePreferences::class.java)
        bind(DefaultEmailCreator::class.java).to(FeedbackEmailCreator::class.java)
        // The coordinator is served by the local repository, and its storage goes through the
        // preferences-backed DAO bound on the next line.
        bind(VoiceBalanceCoordinator::class.java).to(LocalVoiceBalanceRepository::class.java)
        bind(VoiceBalanceDao::class.java).to(VoiceBalancePreferencesDao::class.java)
        bind(CallRepository::class.java).to(RemoteCallRepository::class.java)
    }
}
