/*
 * Gives activities a shared onCreate that registers a lifecycle observer and then pulls
 * preference, analytics, dialog and voice objects from the scope returned by getScope(), with one
 * lookup per class. The lateinit fields stay unset until onCreate runs, so any code that reads one
 * earlier throws UninitializedPropertyAccessException.
 */
package com.galvidex.textfree.call.activities

import android.os.Bundle
import com.galvidex.misadex.managers.MisadexActivityLifecycleObserver
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.activities.base.ListenerActivity
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.BrazePreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.voice.managers.VoiceManager

/**
 * Base Activity class for common functionality among activities.
 *
 */
abstract class BaseTextFreeActivity : ListenerActivity() {

    private lateinit var applicationPreferences: ApplicationPreferences
    private lateinit var brazePreferences: BrazePreferences
    private lateinit var baseAnalytics: AnalyticsLogger2
    /**
     * Unlike the other fields this one is nullable, so before onCreate assigns it, it reads as
     * null rather than throwing.
     */
    private var dialogHelper: DialogHelper? = null
    private lateinit var userPreferences: UserPreferences
    private lateinit var voiceManager: VoiceManager
    private lateinit var misadexActivityLifecycleObserver: MisadexActivityLifecycleObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // also() registers the same instance that is stored, so the field and the lifecycle share
        // one observer; each call to onCreate creates and adds a new one.
        misadexActivityLifecycleObserver = MisadexActivityLifecycleObserver().also {
            lifecycle.addObserver(it)
        }

        applicationPreferences = getScope().getInstance(ApplicationPreferences::class.java)
        dialogHelper = getScope().getInstance(DialogHelper::class.java)
        userPreferences = getScope().getInstance(UserPreferences::class.java)
        brazePreferences = getScope().getInstance(BrazePreferences::class.java)
        baseAnalytics = getScope().getInstance(AnalyticsLogger2::class.java)
        voiceManager = getScope().getInstance(VoiceManager::class.java)
    }
}
