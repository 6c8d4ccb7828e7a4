/*
 * Shows the list of reasons for leaving and the deactivate button, while
 * CloseAccountReasonsViewModel holds the checked state and decides what happens next. The fragment
 * passes itself to the view model as CloseAccountReasonsUI, so the view model can call back into
 * the overridden UI methods to add reason rows, show or hide the spinner and navigate. Server
 * results arrive through onRequestCompleted for the two message codes registered in onAttach, and
 * are forwarded to the view model. The host activity must implement
 * CloseAccountDetailsFragment.OnContinueToDeactivate, which receives onDeactivateConfirmed and
 * onBack.
 */
package com.galvidex.textfree.call.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.net.requests.Request
import com.galvidex.textfree.call.activities.CloseAccountSubscriptionReminderActivity
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.util.helpers.LinkHelper
import com.galvidex.textfree.call.util.navigation.ActivityStarter
import com.galvidex.textfree.call.util.ui.CloseAccountReasonsUI
import com.galvidex.textfree.call.util.ui.CloseAccountReasonsViewModel
import com.galvidex.utilities.network.NetworkUtils
import databinding.CloseAccountReasonsFragmentBinding
import app.dialogs.buildServerUnreachableDialog
import java.util.logging.Level
import javax.inject.Inject
import res.R

/**
 * Fragment with list of reasons the user may be choosing to close the account.
 */
class CloseAccountReasonsFragment : PingerFragment(), View.OnClickListener,
    CloseAccountReasonsUI {
    @Inject
    internal lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var linkHelper: LinkHelper

    @Inject
    lateinit var networkUtils: NetworkUtils

    @Inject
    internal lateinit var pingerLogger: PingerLogger

    @Inject
    internal lateinit var activityStarter: ActivityStarter

    @Inject
    internal lateinit var closeAccountReasonsViewModel: CloseAccountReasonsViewModel

    /**
     * Shares its interface with CloseAccountDetailsFragment; this fragment calls only
     * onDeactivateConfirmed and onBack.
     */
    private lateinit var listener: CloseAccountDetailsFragment.OnContinueToDeactivate
    private lateinit var binding: CloseAccountReasonsFragmentBinding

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
        // Inflated without attaching. binding must exist before onViewCreated calls setupViews.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.close_account_reasons_fragment,
            container,
            false
        )
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The cast comes first, so if it throws ClassCastException the two request listeners
            // below are not registered either.
            listener = activity as CloseAccountDetailsFragment.OnContinueToDeactivate

            // These codes are the same values matched in onRequestCompleted. onDetach undoes the
            // registration through removeListener.
            requestService.addListener(
                2169,
                this
            )
            requestService.addListener(
                2222,
                this
            )
        } catch (e: ClassCastException) {
            pingerLogger.log(
                Level.SEVERE,
                "The Activity must implement the OnContinueToDeactivate interface"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Undoes the registrations made in onAttach.
        requestService.removeListener(this)
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        super.onRequestCompleted(request, message)

        // A null message gives a null what, which matches neither branch below, so nothing is
        // forwarded.
        val what = message?.what
        when {
            what != null && what == 2169 -> {
                // Only this code checks for an error. The result is passed along with this, so the
                // view model can drive the UI callbacks.
                val messageIsError = MessageHelper.isError(message)
                closeAccountReasonsViewModel.onReasonSetCompleted(
                    messageIsError,
                    this
                )
            }
            what != null && what == 2222 -> {
                // The second code is forwarded without an error check.
                closeAccountReasonsViewModel.onAccountDeactivated(this)
            }
        }
    }

    /**
     * @see [View.OnClickListener.onClick]
     */
    override fun onClick(v: View?) {
        // Branch order matters. The deactivate button is tested first, then a checkbox tapped
        // directly, and any other view is treated as a reason row.
        when {
            v != null && v.id == binding.deactivateButton.id -> {
                closeAccountReasonsViewModel.onDeactivateClicked(this)
            }
            v is CheckBox -> {
                // A checkbox has already toggled itself before onClick runs, so isChecked is the
                // new state.
                val isChecked = (v).isChecked
                // The tag holds the reason text set in displayDeactivateReason.
                val reason = (v).tag as String
                closeAccountReasonsViewModel.onReasonChecked(
                    isChecked,
                    reason
                )
            }
            else -> {
                // A tap on the row itself does not toggle the checkbox, so it is toggled here
                // before its state is read. This makes row taps and box taps equivalent.
                val checkBox = (v?.findViewById<View>(R.id.cb_reasons_for_leaving) as CheckBox)
                checkBox.toggle()
                val isChecked = checkBox.isChecked
                val reason = checkBox.tag as String
                closeAccountReasonsViewModel.onReasonChecked(
                    isChecked,
                    reason
                )
            }
        }
    }

    override fun showSpinner() {
        dialogHelper.let {
            // The "spinner" tag lets hideSpinner find and dismiss this exact dialog.
            it.createDialog(DialogBuilder.DialogType.PROGRESS).setTag("spinner")
                .show(parentFragmentManager)
        }
    }

    override fun hideSpinner() {
        dialogHelper.dismissDialog(parentFragmentManager, "spinner")
    }

    override fun navigateToHome() {
        activityStarter.openHome(tfActivity)
    }

    override fun showNoInternetMessage() {
        dialogHelper.let {
            // The dialog receives the current network state and the support link, read at the
            // moment it is shown.
            it.buildServerUnreachableDialog(
                networkUtils.isNetworkAvailable(),
                linkHelper.supportLink
            )
                .show(parentFragmentManager)
        }
    }

    override fun navigateToSubscriptionReminderFragment() {
        activityStarter.startActivity(tfActivity, Intent(tfActivity, CloseAccountSubscriptionReminderActivity::class.java))
    }

    override fun displayDeactivateReason(solid: Boolean, reasonCheckedPair: String) {
        // Inflated with no parent. The row is attached only by addView at the end, so rows appear
        // in the order of the calls.
        val relativeLayout = LayoutInflater.from(activity).inflate(R.layout.reasons_for_leaving_item, null) as ConstraintLayout

        val textView = relativeLayout.findViewById<TextView>(R.id.tv_reasons_for_leaving)!!
        textView.text = reasonCheckedPair

        val checkBox = relativeLayout.findViewById<CheckBox>(R.id.cb_reasons_for_leaving)!!
        // The row and its checkbox carry the same reason text and both route clicks to onClick,
        // which reads the checkbox tag.
        checkBox.tag = reasonCheckedPair
        checkBox.setOnClickListener(this)
        relativeLayout.setOnClickListener(this)
        relativeLayout.tag = reasonCheckedPair

        val separatorView = relativeLayout.findViewById<View>(R.id.separator_bottom)!!
        // When solid is true the row's bottom separator is hidden; when false it is shown.
        separatorView.visibility = if (solid) View.GONE else View.VISIBLE

        binding.reasonsTable.addView(relativeLayout)
    }

    override fun addSeparator() {
        // attachToRoot is true, so the separator is added straight into reasonsTable after the
        // rows added so far.
        LayoutInflater.from(activity).inflate(
            R.layout.separator_deactivate,
            binding.reasonsTable,
            true
        )
    }

    override fun navigateToThankYouFragment() {
        listener.onDeactivateConfirmed()
    }

    /**
     * Notifies the listener that the user pressed back
     */
    fun goBackToDetails() {
        listener.onBack()
    }

    private fun setupViews() {
        binding.toolbarTitle.text = getString(R.string.before_you_go, getString(R.string.app_name))
        binding.deactivateButton.setOnClickListener(this)
        // The reason texts and their analytics event names come from two separate string arrays
        // and are handed to the view model together.
        val reasonOptions = resources.getStringArray(R.array.deactivate_reasons_array).toList()
        val analyticsEvents =
            resources.getStringArray(R.array.deactivate_reasons_events_array).toList()
        // setReasons must run before displayReasons so the view model has the list to render.
        closeAccountReasonsViewModel.setReasons(reasonOptions, analyticsEvents)
        val separatorView = binding.sectionContainer.findViewById<View>(R.id.section_bottom_separator)!!
        // Hides the section's own bottom separator.
        separatorView.visibility = View.GONE
        closeAccountReasonsViewModel.displayReasons(this)
    }

    companion object {
        const val MAX_VISIBLE_REASONS = 8
    }
}
