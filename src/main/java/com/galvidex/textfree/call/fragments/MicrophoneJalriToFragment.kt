/*
 * Shows the microphone pre-permission screen during on-boarding, asks the system for the
 * microphone permission group when the user taps okay, and then closes the flow. Every outcome of
 * the request runs the same continuation into finishPermissionFlow: a grant, a denial after a
 * prompt, or a permanent denial. That method clears the preference that shows this screen, may
 * open the subscription upsell, records the granted state for Braze and finishes the hosting
 * activity. Analytics events are logged only for a grant and for a denial after a prompt.
 */
package com.galvidex.textfree.call.fragments

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import android.content.Intent
import android.view.View
import attributes.UserAttributes.Key
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.common.store.preferences.PermissionPreferences
import com.galvidex.permissions.MutablePermissionCallbacks
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.upsellsubscription.view.UpsellSubscriptionActivity
import javax.inject.Inject
import textviews.setStartDrawable

open class MicrophoneJalriToFragment : JalriToFragment() {
    @Inject
    lateinit var permissionPreferences: PermissionPreferences
    @Inject
    lateinit var pingerBillingClient: PingerBillingClient

    /**
     * Runs super.bindViews first, then replaces the title, description and first permission row
     * with microphone texts and makes the explanation visible.
     */
    override fun bindViews() {
        super.bindViews()
        binding.title.setText(com.galvidex.textfree.R.string.lets_activate_textfree)
        binding.description.setText(com.galvidex.textfree.R.string.microphone_description_text)
        binding.firstPermission.setText(com.galvidex.textfree.R.string.acces_microphone)
        binding.firstPermission.setStartDrawable(com.galvidex.textfree.R.drawable.ic_mic_os_24)
        binding.permissionExplanation.setText(com.galvidex.textfree.R.string.microphone_explanation)
        binding.permissionExplanation.visibility = View.VISIBLE
    }

    override fun onOkayClicked() {
        // onPermissionAccepted is passed as the continuation, so it runs whatever the user
        // answered, not only on a grant.
        requestMicrophonePermission { onPermissionAccepted() }
    }

    private fun requestMicrophonePermission(afterPermissionAsked: () -> Unit)  {
        // True only while requestPermissions runs: a rationale asked for then comes before any
        // prompt, one asked for later answers a prompt the user denied.
        var beforePrompt = true
        // Declared before it is assigned so the lambda can refer to itself. The rationale callback
        // passes these same callbacks back to request.request.
        lateinit var callbacks: MutablePermissionCallbacks.() -> Unit
        callbacks = {
            setGrantedCallback {
                afterPermissionAsked()
                logMessage(TAG, "MICROPHONE permission granted during on-boarding!")
                analytics.event("TFA_8-27_JalriTo_Mic_Action")
                    .into(AnalyticsProviderId, Firebase)
                    .param("TFA_8-27_JalriTo_Mic_Action", "ALLOW")
                    .logOnce()
            }

            setRationaleCallback { request ->
                if (beforePrompt) {
                    logMessage(TAG, "MICROPHONE, asked once, user denied. Try again")
                    // A rationale during the first request asks again at once with the same
                    // callbacks, so the user sees the system prompt instead of the flow ending
                    // here.
                    request.request(callbacks)
                    return@setRationaleCallback
                }
                // After a prompt, a rationale means the user denied, so the flow goes on and a
                // DENY event is logged.
                afterPermissionAsked()
                logMessage(TAG, "MICROPHONE permission denied during on-boarding!")
                analytics.event("TFA_8-27_JalriTo_Mic_Action")
                    .into(AnalyticsProviderId, Firebase)
                    .param("TFA_8-27_JalriTo_Mic_Action", "DENY")
                    .logOnce()
            }

            // A denial the system no longer lets the app ask about again.
            setDeniedCallback {
                afterPermissionAsked()
                logMessage(TAG, "MICROPHONE permission never ask again!")
            }
        }
        permissionRequester.requestPermissions(activity, permissionGroupProvider.getPermissionsForGroups("android.permission-group.MICROPHONE"), callbacks)
        beforePrompt = false
    }

    /**
     * Show upsell screen if the user has none of the listed subscriptions.
     */
    private fun showUpsellIfNotSubscribed() {
        // none is true only when isSubscribed is false for all seven products, so any one active
        // subscription among them keeps the upsell closed.
        if (listOf(
                FlavoredSubscriptionProduct.Subscription499,
                FlavoredSubscriptionProduct.Subscription999,
                FlavoredSubscriptionProduct.ThreeMonths,
                FlavoredSubscriptionProduct.SixMonths,
                FlavoredSubscriptionProduct.YearlySubscription9999,
                FlavoredSubscriptionProduct.SlProMonthly,
                FlavoredSubscriptionProduct.SlProYearly
            ).none { pingerBillingClient.isSubscribed(it) }) {
            startActivity(Intent(activity, UpsellSubscriptionActivity::class.java))
        }
    }

    /**
     * Called once the microphone permission request has been answered
     */
    protected open fun onPermissionAccepted() {
        finishPermissionFlow()
    }

    /**
     * Finish the on-boarding MICROPHONE pre-permission sequence and update the user profile with any useful info.
     */
    protected open fun finishPermissionFlow() {
        // Cleared first, so this screen is not shown again whatever the user answered.
        permissionPreferences.setShowMicrophoneJalriTo(false)
        showUpsellIfNotSubscribed()

        // Reads the current permission state rather than which callback fired, so the value is
        // true whenever any microphone permission is granted.
        analytics
            .attributes()
            .into(Braze)
            .param(Key.HAS_ACCESS_TO_MICROPHONE, permissionChecker.hasAnyGranted("android.permission-group.MICROPHONE")).log()
        // Runs after startActivity, so a started upsell screen outlives this activity.
        tfActivity.finishOnUiThread()
    }

    companion object {
        private const val TAG = "MicrophoneJalriToFragment"
    }
}
