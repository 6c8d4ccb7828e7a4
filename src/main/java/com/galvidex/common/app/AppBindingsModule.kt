package com.galvidex.common.app

import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.textfree.call.util.helpers.FeedbackEmailCreator
import com.galvidex.utilities.navigation.DefaultEmailCreator
import com.galvidex.utilities.preferences.DefaultDevicePreferences
import toothpick.config.Module

/**
 * Toothpick bindings: requests for these default interfaces resolve to the app's own
 * implementations.
 */
class AppBindingsModule : Module() {
    init {
        bind(DefaultDevicePreferences::class.java).to(PersistentDevicePreferences::class.java)
        bind(DefaultEmailCreator::class.java).to(FeedbackEmailCreator::class.java)
    }
}
