/*
 * Chooses which screen a launch intent should open, based on the persisted step of an unfinished
 * number-assignment flow. Steps 0 and 1 build new intents that resume the area code or number
 * search screen, fill them from DnxFlowPreferences and mark them as resumed. Any other step
 * returns the caller's intent, redirected only when it targets the splash screen. The logged-out
 * splash branch also records, in a companion flag, whether the onboarding A/B variant matches the
 * optimized one; isOnboardingOptimized later reads that flag.
 */
package com.galvidex.textfree.call.util

import android.content.Context
import android.content.Intent
import com.galvidex.common.store.preferences.DnxFlowPreferences
import com.galvidex.common.store.preferences.persistent.PersistentAbTestingPreferences
import com.galvidex.textfree.call.abtest.AbTestingCodes
import com.galvidex.textfree.call.activities.InboxActivity
import com.galvidex.textfree.call.activities.TFSplash
import com.galvidex.textfree.call.activities.base.NumberSearchActivity
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.registration.view.AreaCodeIntentProvider
import com.galvidex.utilities.providers.IntentProvider
import welcome.WelcomeIntentFactory
import toothpick.InjectConstructor
import registration.AssignNumberMode as FlowType

@InjectConstructor
class DnxFlowManager(
    private val welcomeIntentFactory: WelcomeIntentFactory,
    private val tfService: TFService,
    private val dnxFlowPreferences: DnxFlowPreferences,
    private val persistentOnboardingOptimization: PersistentAbTestingPreferences.OnboardingOptimization,
    private val abTestingCodes: AbTestingCodes,
    private val areaCodeIntentProvider: AreaCodeIntentProvider,
    private val intentProvider: IntentProvider,
) {

    fun getFlowIntent(context: Context, intent: Intent): Intent =
        when (dnxFlowPreferences.getFlowStep()) {
            // Resume at the area code step
            0 -> {
                // A stored flow type that fromValue cannot map falls back to REGISTRATION, the
                // same as in the number search branch.
                areaCodeIntentProvider.getAreaCodeIntent(context, FlowType.fromValue(dnxFlowPreferences.getFlowType()) ?: FlowType.REGISTRATION).apply {
                    putExtra("was_resumed_dnx_flow", true)
                }
            }
            // Resume at the number search step
            1 -> {
                intentProvider.createIntent(context, NumberSearchActivity::class.java).apply {
                    // Values missing from preferences are left out entirely, so the receiving
                    // screen may get no list or no area code.
                    dnxFlowPreferences.getPhoneNumbersList()?.let {
                        putExtra("phone_numbers_list", it)
                    }
                    dnxFlowPreferences.getAreaCode()?.let {
                        putExtra("area_code", it)
                    }
                    putExtra("flow_type", FlowType.fromValue(dnxFlowPreferences.getFlowType()) ?: FlowType.REGISTRATION)
                    putExtra("was_resumed_dnx_flow", true)
                }
            }
            else -> {
                // Intents aimed at any other activity pass through untouched; the caller's intent
                // object is changed in place and returned.
                if (intent.component?.className == TFSplash::class.java.name) {
                    if (tfService.isLoggedIn()) {
                        intent.setClass(context, InboxActivity::class.java)
                    } else {
                        // Assigned only on this path, so for logged-in or non-splash launches it
                        // keeps its earlier value, which starts as false.
                        onboardingOptimized = abTestingCodes.getOnboardingOptimization().getOptimizedVariant() == persistentOnboardingOptimization.getVariant()
                        intent.setClass(context, welcomeIntentFactory.getWelcomeActivityClass())
                    }
                }
                intent
            }
        }

    companion object {
        /**
         * Companion state shared across all instances for the life of the process; nothing here
         * resets it.
         */
        private var onboardingOptimized = false

        fun isOnboardingOptimized() = onboardingOptimized
    }
}
