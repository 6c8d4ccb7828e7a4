/*
 * Shows the user's secondary number and lets them share it or begin changing it, passing each
 * button press to ChangeNumberViewModel and acting on what it emits. onViewCreated creates the
 * view model and subscribes to its streams. The formatted number fills a text view, dialog and
 * network-error infos become dialogs, and share content becomes a chooser intent. Navigation and
 * purchase events open other screens. Dialog button presses come back through onDialogButtonClick,
 * which tells the dialogs apart by tag and forwards only positive presses.
 */
package com.galvidex.textfree.call.changenumber.view

import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import registration.AssignNumberMode
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.dialog.DialogListener
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.textfree.call.activities.base.AreaCodesActivity
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.changenumber.presentation.ChangeNumberViewModel
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.utilities.ShareUtils
import com.galvidex.utilities.navigation.ActivityStarter
import com.galvidex.utilities.providers.IntentProvider
import app.binding.NumberShareBinding
import ui.dialogs.NetworkErrorDialog
import events.AnalyticsEvent
import javax.inject.Inject
import app.resources.Layouts

@Keep
class ChangeNumberFragment : PingerFragment(), DialogListener {

    /**
     * Assigned in onCreateView; the observers and click listeners read it, so using it before the
     * view is inflated throws.
     */
    private lateinit var binding: NumberShareBinding
    /**
     * Assigned in onViewCreated; onDialogButtonClick and the click listeners call it, so they
     * depend on that method having run first.
     */
    private lateinit var changeNumberViewModel: ChangeNumberViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var activityStarter: ActivityStarter

    @Inject
    lateinit var intentProvider: IntentProvider

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var shareUtils: ShareUtils

    override fun onDialogButtonClick(button: Int, dialogFragment: DialogFragment) {
        // Any other tag, or a null tag, matches no branch and the click is ignored.
        when (dialogFragment.tag) {
            "change_number_allowed" -> {
                if (button == BUTTON_POSITIVE) {
                    changeNumberViewModel.requestChangeNumber()
                }
            }

            "change_number_promote_subscription" -> {
                if (button == BUTTON_POSITIVE) {
                    changeNumberViewModel.openPurchaseScreen()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The last argument is false because the fragment attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, Layouts.pinger_number_management, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the provider to this fragment keeps the same view model across view recreation.
        // The injected factory must be present by this point.
        changeNumberViewModel = ViewModelProvider(this, viewModelFactory)[ChangeNumberViewModel::class.java]
        // This only starts the load; the number reaches the screen through the
        // formattedPhoneNumber observer below.
        changeNumberViewModel.loadFormattedPhoneNumber()

        // Each observer is tied to viewLifecycleOwner, so it stops receiving values once the view,
        // and with it the binding, is destroyed.
        changeNumberViewModel.formattedPhoneNumber.observe(viewLifecycleOwner) {
            binding.secondaryNumber.text = it
        }

        changeNumberViewModel.dialogState.observe(viewLifecycleOwner) {
            with(dialogHelper.createDialogFromInfo(it)) {
                showIn(parentFragmentManager)
            }
        }

        changeNumberViewModel.networkErrorAlert.observe(viewLifecycleOwner) { networkErrorInfo ->
            dialogHelper.show(NetworkErrorDialog.create(networkErrorInfo), parentFragmentManager)
        }

        changeNumberViewModel.shareContent.observe(viewLifecycleOwner) { shareInfo ->
            activityStarter.startWithRequestCode(
                activity,
                intentProvider.createChooser(shareUtils.createTextShareIntent(shareInfo.shareNumberBody), shareInfo.chooserTitle)
            )
        }

        changeNumberViewModel.navigationEvents.observe(viewLifecycleOwner) {
            // If the fragment is no longer attached, activity is null and the event is dropped.
            this@ChangeNumberFragment.activity?.let { activity ->
                AreaCodesActivity.start(activity, AssignNumberMode.CHANGE_NUMBER)
            }
        }

        changeNumberViewModel.purchaseEvents.observe(viewLifecycleOwner) {
            // Starts the monthly reserve-number subscription purchase and tags it with the
            // ChangeNumber analytics event.
            this@ChangeNumberFragment.activity?.let { activity ->
                navigationHelper.openPurchaseFlow(
                    activity,
                    FlavoredSubscriptionProduct.ReserveNumberMonthly,
                    false,
                    AnalyticsEvent.ChangeNumber()
                )
            }
        }

        setupListeners()
    }

    /**
     * Run after the view model is assigned, because both listeners call into it when clicked.
     */
    fun setupListeners() {
        binding.appNumberShare.setOnClickListener {
            changeNumberViewModel.shareNumber()
        }

        binding.changeNumber.setOnClickListener {
            changeNumberViewModel.onChangeNumberClicked()
        }
    }
}
