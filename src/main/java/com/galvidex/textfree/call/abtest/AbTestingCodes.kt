package com.galvidex.textfree.call.abtest

import android.content.Context
import app.resources.StringIds
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the feature flag and option codes of the A/B tests, read from string resources.
 */
@Singleton
class AbTestingCodes @Inject constructor(val context: Context) {
    /**
     * Each group reads its strings once, while this singleton is built. Later resource changes
     * are not picked up.
     */
    val onboardingTestCodes = OnboardingTestCodes()
    val fullscreenAdTestCodes = FullscreenAdTestCodes()
    val activeCallAndDialpadAdsTest = ActiveCallAndDialpadAdsTestCodes()

    /**
     * Inner class, so it can use the outer context, which is set before these properties run.
     */
    inner class OnboardingTestCodes {
        val featureFlag: String = AbTestManager.getStringResource(
            context,
            StringIds.ab_test_feature_onboarding_optimization
        )

        val optionA: String = AbTestManager.getStringResource(
            context,
            StringIds.ab_test_onboarding_optimization_option_a
        )
        val optionB: String = AbTestManager.getStringResource(
            context,
            StringIds.ab_test_onboarding_optimization_option_b
        )
        val optionC: String = AbTestManager.getStringResource(
            context,
            StringIds.ab_test_onboarding_optimization_option_c
        )
    }

    /**
     * Codes for the test that removes fullscreen ad capping. The two values mark the enabled (B)
     * and disabled (A) variants.
     */
    inner class FullscreenAdTestCodes {
        val featureFlag: String = AbTestManager.getStringResource(
            context,
            StringIds.ab_test_feature_fullscreen_ad_capping_removed
        )

        val valueBEnabled: String = AbTestManager.getStringResource(
            context,
            StringIds.ab_test_value_B_Enabled
        )
        val valueADisabled: String = AbTestManager.getStringResource(
            context,
            StringIds.ab_test_value_A_Disabled
        )
    }

    /**
     * Codes for the test of ads on the active call and dialpad screens. A user with no stored
     * option gets the disabled (A) variant, as in the fullscreen ad test.
     */
    inner class ActiveCallAndDialpadAdsTestCodes {
        val defaultOption: String = AbTestManager.getStringResource(
            context,
            StringIds.ab_test_value_A_Disabled
        )
    }
}
