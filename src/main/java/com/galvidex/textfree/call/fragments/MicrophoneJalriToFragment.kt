package com.galvidex.textfree.call.fragments

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import android.content.Intent
import android.view.View
import attributes.UserAttributes.Key
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.common.store.preferences.PermissionPreferences
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.upsellsubscription.view.UpsellSubscriptionActivity
import javax.inject.Inject
import textviews.setStartDrawable

/**
 * Onboarding screen that explains and then requests the microphone permission group; once the
 * request is answered, the host activity is finished.
 */
open class MicrophoneJalriToFragment : JalriToFragment() {
    @Inject
    lateinit var permissionPreferences: PermissionPreferences
    @Inject
    lateinit var pingerBillingClient: PingerBillingClient

    override fun bindViews() {
        super.bindViews()
        binding.title.setText(com.galvidex.textfree.R.string.lets_activate_textfree)
        binding.description.setText(com.galvidex.textfree.R.string.microphone_description_text)
        binding.firstPermission.setText(com.galvidex.textfree.R.string.acces_microphone)
        setStartDrawable(binding.firstPermission, com.galvidex.textfree.R.drawable.ic_mic_os_24)
        binding.permissionExplanation.setText(com.galvidex.textfree.R.string.microphone_explanation)
        binding.permissionExplanation.visibility = View.VISIBLE
    }

    override fun onOkayClicked() {
        // The callback runs on grant, deny and never-ask-again alike, so the flow ends whatever
        // the user chooses.
        requestMicrophonePermission { onPermissionAccepted() }
    }

    private fun requestMicrophonePermission(afterPermissionAsked: () -> Unit)  {
        permissionRequester.requestPermissions(activity, *permissionGroupProvider.getPermissions("android.permission-group.MICROPHONE")) {
            onGranted {
                afterPermissionAsked()
                logMessage(TAG, "MICROPHONE permission granted during on-boarding!")
                // ALLOW and DENY share one event name and differ only by the param value;
                // never-ask-again logs no analytics event.
                analytics.event("TFA_8-27_JalriTo_Mic_Action")
                    .into(AnalyticsProviderId, Firebase)
                    .param("TFA_8-27_JalriTo_Mic_Action", "ALLOW")
                    .logOnce()
            }

            onDenied {
                afterPermissionAsked()
                logMessage(TAG, "MICROPHONE permission denied during on-boarding!")
                analytics.event("TFA_8-27_JalriTo_Mic_Action")
                    .into(AnalyticsProviderId, Firebase)
                    .param("TFA_8-27_JalriTo_Mic_Action", "DENY")
                    .logOnce()
            }

            onNeverAskAgain {
                afterPermissionAsked()
                logMessage(TAG, "MICROPHONE permission never ask again!")
            }

            // The callback is not called here; proceed() shows the system prompt again, and the
            // flow ends on its next answer.
            onShowRationale {
                logMessage(TAG, "MICROPHONE, asked once, user denied. Try again")
                it.proceed()
            }
        }
    }

    /**
     * Show upsell screen if the user has none of the listed subscriptions.
     */
    private fun showUpsellIfNotSubscribed() {
        if (!pingerBillingClient.isSubscribedToAny(
                FlavoredSubscriptionProduct.Standard,
                FlavoredSubscriptionProduct.Plus,
                FlavoredSubscriptionProduct.Premium,
                FlavoredSubscriptionProduct.Pro,
                FlavoredSubscriptionProduct.Ultimate
            )) {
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
        // Cleared on every answer, including deny, so this pre-permission screen is not offered
        // again.
        permissionPreferences.setShowMicrophoneJalriTo(false)
        // The upsell activity is started before tFActivity is finished, so it opens on top of
        // whatever remains.
        showUpsellIfNotSubscribed()

        // The stored attribute is read from the current grant state, not from which request
        // callback ran.
        analytics
            .attributes()
            .into(Braze)
            .param(Key.HAS_ACCESS_TO_MICROPHONE, permissionChecker.hasAnyGranted("android.permission-group.MICROPHONE")).log()
        tFActivity.finishOnUiThread()
    }

    companion object {
        private const val TAG = "MicrophoneJalriToFragment"
    }
}
