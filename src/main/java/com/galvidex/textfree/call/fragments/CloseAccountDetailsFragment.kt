/*
 * Shows the first close-account screen: a title and four explanation lines formatted with the app
 * name, a continue button, and a footer link that starts a live-chat conversation. The hosting
 * activity is cast to OnContinueToDeactivate in onAttach and receives onContinue when the button
 * is tapped. The same interface is also used by CloseAccountReasonsFragment, which calls its other
 * methods. Lifecycle order matters: onAttach sets the listener, onCreate logs the initiation
 * event, onCreateView assigns binding, and onViewCreated fills the views through that binding.
 * Each user action also logs a Close_account_action analytics event with its own parameter.
 */
package com.galvidex.textfree.call.fragments

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.util.helpers.FeedbackEmailCreator
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.ui.TextViewLinksCreator
import com.galvidex.textfree.call.zendesk.ZendeskMessageStarter
import com.galvidex.utilities.network.NetworkUtils
import databinding.CloseAccountDetailsFragmentBinding
import java.util.logging.Level
import javax.inject.Inject
import res.R

/**
 * Fragment with details about closing an account.
 */
class CloseAccountDetailsFragment : PingerFragment(), View.OnClickListener {
    @Inject
    internal lateinit var pingerLogger: PingerLogger

    @Inject
    internal lateinit var analyticsWrapper: AnalyticsWrapper

    @Inject
    internal lateinit var textViewLinksCreator: TextViewLinksCreator

    @Inject
    internal lateinit var zendeskMessageStarter: ZendeskMessageStarter

    @Inject
    internal lateinit var navigationHelper: NavigationHelper

    @Inject
    internal lateinit var feedbackEmailCreator: FeedbackEmailCreator

    @Inject
    lateinit var networkUtils: NetworkUtils

    /**
     * Assigned only in onAttach, and only when the cast succeeds. onClick calls it directly, so
     * the host activity must implement the interface.
     */
    private lateinit var listener: OnContinueToDeactivate
    /**
     * Set in onCreateView and read by setupViews, which runs from onViewCreated after the view has
     * been created.
     */
    private lateinit var binding: CloseAccountDetailsFragmentBinding

    /**
     * Interface for notifying a user continues to deactivate
     */
    interface OnContinueToDeactivate {
        /**
         * Notify a user pressed continue
         */
        fun onContinue()

        /**
         * Notify a user wants to deactivate
         */
        fun onDeactivateConfirmed()

        /**
         * Notify the user pressed back
         */
        fun onBack()
    }

    /**
     * @see [PingerFragment.onViewCreated]
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * @see [PingerFragment.onCreateView]
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself. binding must be set here because onViewCreated runs next and setupViews reads
        // it.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.close_account_details_fragment,
            container,
            false
        )
        return binding.root
    }

    /**
     * @see [PingerFragment.onCreate]
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs once per fragment creation, so a recreated fragment (for example after a
        // configuration change) logs Close_account_initiated again.
        analyticsWrapper.event("Close_account_initiated", Firebase, AnalyticsProviderId)
            .logEvent()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The host activity acts as the listener. If the cast fails, the error is only logged
            // and listener stays unassigned.
            listener = activity as OnContinueToDeactivate
        } catch (e: Throwable) {
            pingerLogger.log(
                Level.SEVERE,
                "The Activity must implement the OnContinueToDeactivate interface"
            )
        }
    }

    /**
     * @see [View.OnClickListener.onClick]
     */
    override fun onClick(v: View?) {
        // Only the continue button is handled. For a null view, v?.id is null, which does not
        // match, so nothing happens.
        if (v?.id == R.id.continue_to_close_account) {
            analyticsWrapper.event("Close_account_action", Firebase, AnalyticsProviderId)
                .logEvent(
                    Pair("Continue", "Continue")
                )
            // The event is logged before the listener call, so it is recorded even when the host
            // moves to the next step.
            listener.onContinue()
        }
    }

    /**
     * Setup the views that need data when the fragment first loads.
     */
    private fun setupViews() {
        // Each string with a placeholder receives the app name: the title and the second and third
        // items. The first and fourth items take no argument.
        binding.title.text = getString(R.string.close_account_explanation_title, getString(R.string.app_name))
        binding.explanationFirstItem.setupText(getString(R.string.you_cannot_reactivate))
        binding.explanationSecondItem.setupText(getString(R.string.youll_lose_your_number, getString(R.string.app_name)))
        binding.explanationThirdItem.setupText(getString(R.string.youll_lose_access, getString(R.string.app_name)))
        binding.explanationFourthItem.setupText(getString(R.string.this_is_permanent))
        binding.continueToCloseAccount.setOnClickListener(this)

        textViewLinksCreator.apply {
            // The lambda runs when the footer link in chatOptionDescription is tapped, not during
            // setup.
            applyFooterLinks(binding.chatOptionDescription, tfActivity) {
                if (networkUtils.isNetworkAvailable()) {
                    // context is null once the fragment is detached. In that case no conversation
                    // starts, but the Live_Chat event below is still logged.
                    context?.let {
                        zendeskMessageStarter.startConversation(it)
                    }
                    analyticsWrapper.event("Close_account_action", Firebase, AnalyticsProviderId)
                        .logEvent(Pair("Live_Chat", "Live_Chat"))
                } else {
                    // Without a network, only an error dialog is shown and no analytics event is
                    // logged.
                    dialogHelper.let {
                        it.createDialog()
                            .setMessage(R.string.error_no_network)
                            .show(parentFragmentManager)
                    }
                }
            }
        }
    }
}
