/*
 * Maps a permission group to the screen that explains it before the system prompt. Only the
 * microphone group has such a screen; any other group is logged at info level and nothing opens.
 */
package com.galvidex.textfree.call.onboarding

import android.content.Context
import com.galvidex.textfree.call.activities.PhoneMicrophoneJalriToActivity
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject
import logging.Logger2 as Logger
import navigation.OnboardingNavigation

class TFOnboardingNavigation
@Inject constructor(
    private val intentProvider: IntentProvider
) : OnboardingNavigation {
    // The group string must match exactly, and the caller gets no signal when nothing was started.
    override fun navigateToJalriTo(context: Context, permissionGroup: String) {
        when (permissionGroup) {
            "android.permission-group.MICROPHONE" ->
                context.startActivity(intentProvider.createIntent(context, PhoneMicrophoneJalriToActivity::class.java))
            else ->
                Logger.i("unsupported permission attempted to navigate for pre-permissiongs $permissionGroup")

        }
    }
}
