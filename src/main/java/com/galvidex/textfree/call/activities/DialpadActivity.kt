/*
 * Hosts the dialpad fragment supplied by an injected provider and forwards to it an address to
 * dial taken from the launching intent. The fragment is placed on first creation and replaced
 * again for every new intent delivered to the running activity, so a later deeplink updates the
 * number shown. The activity also registers itself as the foreground activity with the app's
 * foreground handler.
 */
package com.galvidex.textfree.call.activities

import app.ads2.AdsController
import android.content.Intent
import android.os.Bundle
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import com.galvidex.common.messaging.RequestService
import javax.inject.Inject
import app.fragments.BaseComponentProvider
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import ui.base.AdBaseActivity

class DialpadActivity: AdBaseActivity(), ForegroundHandlerRegistry {
    @Inject
    lateinit var dialpadFragmentProvider: BaseComponentProvider

    companion object {
        const val MAX_DIALPAD_STACK = 8
    }

    /**
     * Shows the dialpad fragment and passes the dial address from the intent to it, if there is one.
     */
    private fun showDialpadFragment(intent: Intent) {
        val dialpadFragment = dialpadFragmentProvider.get()
        supportFragmentManager.beginTransaction().apply {
            replace(ResourceIds.dialpad_wrapper, dialpadFragment)

            //check if the intent has any info passed from the deeplink
            val smsInfo = intent.getStringExtra("dial_intent_address")
            val isStartedFromDeeplink: Boolean =
                intent.getBooleanExtra("key_is_started_from_deeplink", false)

            // Arguments are set only when an address is present. When the address is null or
            // empty, the deeplink flag is dropped too and the fragment receives no arguments at
            // all.
            if (!smsInfo.isNullOrEmpty()) {
                dialpadFragment.arguments = Bundle().also {
                    it.putString("dial_intent_address", smsInfo)
                    it.putBoolean("key_is_started_from_deeplink", isStartedFromDeeplink)
                }
            }
            commit()
        }
    }

    override fun configureActionBar() {
        super.configureActionBar()
        supportActionBar?.title = getString(StringIds.dialpad)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.dialpad_activity_layout)
        // A restored instance keeps the fragment that the FragmentManager recreated. So both the
        // fragment placement and the 4049 message below are skipped when savedInstanceState is
        // non-null, for example after rotation.
        if (savedInstanceState == null) showDialpadFragment(intent)
        //an external call was started while the app is in a limited state
        if (savedInstanceState == null && intent.getBooleanExtra("external_call_in_limited_state",
                false)){
            RequestService.getInstance().sendMessage(4049)
        }
    }

    override val isAdReloadEnabled: Boolean
        get() = AdsController.isAdsLoading()

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        showDialpadFragment(intent)
    }

    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this)
    }
}
