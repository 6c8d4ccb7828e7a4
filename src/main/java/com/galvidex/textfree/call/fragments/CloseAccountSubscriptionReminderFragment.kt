/*
 * Shows a reminder about an existing store subscription before the account is closed. One button
 * opens the store's subscription page and the other returns to the home screen. Showing the screen
 * and each button tap all log the same Close_account_subscription_reminder event; the taps add a
 * parameter naming the choice.
 */
package com.galvidex.textfree.call.fragments

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.navigation.PlayStoreNavigator
import com.galvidex.textfree.call.util.navigation.ActivityStarter
import databinding.CloseAccountSubscriptionReminderFragmentBinding
import javax.inject.Inject
import res.R

class CloseAccountSubscriptionReminderFragment : PingerFragment(), View.OnClickListener {
    @Inject
    internal lateinit var activityStarter: ActivityStarter

    @Inject
    internal lateinit var playStoreNavigator: PlayStoreNavigator

    @Inject
    internal lateinit var analyticsWrapper: AnalyticsWrapper

    private lateinit var binding: CloseAccountSubscriptionReminderFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached here. binding must be set before onViewCreated wires the buttons.
        binding = DataBindingUtil.inflate(inflater, R.layout.close_account_subscription_reminder_fragment, container,
            false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.goToStore.setOnClickListener(this)
        binding.keepSubscription.setOnClickListener(this)

        // Logged each time the view is created, including when the fragment's view is recreated.
        analyticsWrapper.event("Close_account_subscription_reminder", Firebase, AnalyticsProviderId)
            .logEvent()
    }

    override fun onClick(v: View?) {
        // For a null view, v?.id is null and matches neither branch.
        when (v?.id) {
            binding.goToStore.id -> {
                // With no activity, the store is not opened and the event is not logged.
                activity?.let {
                    playStoreNavigator.navigateToSubscriptions(it)
                    analyticsWrapper.event("Close_account_subscription_reminder", Firebase, AnalyticsProviderId)
                        .logEvent(Pair("Go_to_Subscription", "Go_to_Subscription"))
                }
            }
            binding.keepSubscription.id -> {
                // The home screen opens before the event is logged. Unlike the store branch, this
                // branch does not check for an activity.
                activityStarter.openHome(tfActivity)
                analyticsWrapper.event("Close_account_subscription_reminder", Firebase, AnalyticsProviderId)
                    .logEvent(Pair("Keep_My_Subscription", "Keep_My_Subscription"))
            }
        }
    }
}
