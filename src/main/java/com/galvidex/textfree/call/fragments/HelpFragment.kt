/*
 * Builds a help screen with rows for managing permissions, the FAQ, contacting support, system
 * status and account deactivation. Subclasses supply the view model. onViewCreated runs in a fixed
 * order: find the views, create and notify the view model, attach click listeners, then observe.
 * Clicks are passed to the view model, which answers through LiveData events that this fragment
 * turns into navigation, email, chat, dialogs or row visibility. The contact row opens a context
 * menu, and its choices also go back to the view model.
 */
package com.galvidex.textfree.call.fragments

import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import app.resources.Layouts
import app.resources.Menus
import app.resources.ResourceIds
import app.resources.StringIds
import app.ui.ext.resolveString
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.closeaccount.deactivateordelete.view.DeactivateOrDeleteAccountActivity
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.help.SystemStatusNavigator
import com.galvidex.textfree.call.help.presentation.HelpViewModel
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.zendesk.ZendeskMessageStarter
import com.galvidex.utilities.navigation.ActivityStarter
import com.galvidex.utilities.navigation.NativeSettingsNavigator
import javax.inject.Inject

abstract class HelpFragment : PingerFragment() {

    @Inject
    lateinit var nativeSettingsNavigator: NativeSettingsNavigator

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var activityStarter: ActivityStarter

    @Inject
    lateinit var systemStatusNavigator: SystemStatusNavigator

    @Inject
    lateinit var zendeskMessageStarter: ZendeskMessageStarter

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var helpViewModel: HelpViewModel

    /**
     * These views are lateinit and are assigned only in bindViews. Touching them before
     * onViewCreated throws.
     */
    private lateinit var managePermissions: View
    private lateinit var faq: View
    protected lateinit var contactUs: View
    private lateinit var systemStatus: View
    private lateinit var deactivateAccount: View
    private lateinit var versionCode: TextView

    /**
     * This is called on every onViewCreated, after bindViews. The subclass decides whether it
     * returns a new or an existing instance.
     */
    protected abstract fun createHelpViewModel(): HelpViewModel

    /**
     * An override must call super. Otherwise these fields stay unset, and setupClickListeners
     * throws UninitializedPropertyAccessException.
     */
    protected open fun bindViews(view: View) {
        managePermissions = view.findViewById(ResourceIds.tv_manage_permissions)
        faq = view.findViewById(ResourceIds.tv_faq)
        contactUs = view.findViewById(ResourceIds.tv_contact_us)
        systemStatus = view.findViewById(ResourceIds.tv_system_status)
        deactivateAccount = view.findViewById(ResourceIds.tv_deactivate_delete_account)
        versionCode = view.findViewById(ResourceIds.version_code_text)
    }

    /**
     * This helper and the other navigation helpers do nothing when the fragment has no activity.
     */
    private fun openFaqLink() {
        activity?.let { navigationHelper.openUrl(it, getString(StringIds.fqa_support_link)) }
    }

    private fun openAppSettings() {
        activity?.let {
            activityStarter.startWithRequestCode(it, nativeSettingsNavigator.createAppSettingsIntent())
        }
    }

    /**
     * The address comes from the view model's email event, and the subject comes from a string
     * resource.
     */
    private fun sendSupportEmail(emailAddress: String) {
        activity?.let {
            navigationHelper.sendEmail(
                it,
                to = emailAddress,
                subject = getString(StringIds.support_subject)
            )
        }
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed and
     * added again when it is recreated. This method must run after helpViewModel is assigned.
     */
    protected open fun observeViewModel() {
        helpViewModel.systemStatusEvent().observe(viewLifecycleOwner) {
            systemStatusNavigator.navigateToStatus(it, activity)
        }

        helpViewModel.sendEmailEvent().observe(viewLifecycleOwner) {
            sendSupportEmail(it)
        }

        helpViewModel.startChatEvent().observe(viewLifecycleOwner) {
            activity?.let { zendeskMessageStarter.startConversation(it) }
        }

        // The event value is resolved to text with resolveString. The dialog is shown in the
        // parent fragment manager.
        helpViewModel.messageDialogEvent().observe(viewLifecycleOwner) {
            dialogHelper.createDialog()
                .setMessage(resolveString(it))
                .showIn(parentFragmentManager)
        }

        helpViewModel.openFaqEvent().observe(viewLifecycleOwner) {
            openFaqLink()
        }

        helpViewModel.openAppSettingsEvent().observe(viewLifecycleOwner) {
            openAppSettings()
        }

        helpViewModel.deactivateAccountEvent().observe(viewLifecycleOwner) {
            openDeactivateAccount()
        }

        // Until the first value arrives, the row keeps the visibility set in the layout.
        helpViewModel.deactivateAccountVisibility().observe(viewLifecycleOwner) {
            deactivateAccount.isVisible = it
        }
    }

    open fun openDeactivateAccount() {
        activity?.let { activityStarter.startClassActivity(it, DeactivateOrDeleteAccountActivity::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(Layouts.help_fragment_constraint_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        // The view model must exist before listeners and observers use it. onScreenCreated runs
        // before observers attach, so an event it emits is seen only if the LiveData still holds
        // it when observe is called.
        helpViewModel = createHelpViewModel()
        helpViewModel.onScreenCreated()
        setupClickListeners()
        observeViewModel()
    }

    protected open fun setupClickListeners() {
        managePermissions.setOnClickListener {
            helpViewModel.onManagePermissionsClicked()
        }

        faq.setOnClickListener {
            helpViewModel.onFaqClicked()
        }

        // Tapping this row opens its context menu instead of acting directly.
        // registerForContextMenu also opens the menu on long press and sends the chosen item to
        // onContextItemSelected.
        contactUs.also {
            it.setOnClickListener { _ ->
                it.showContextMenu()
            }
            registerForContextMenu(it)
        }

        systemStatus.setOnClickListener {
            helpViewModel.onSystemStatusClicked()
        }

        deactivateAccount.setOnClickListener {
            helpViewModel.onDeactivateAccountClicked()
        }

        // The version string is formatted into a string resource as its argument.
        versionCode.text = getString(StringIds.version_code_help, "12.69")
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // The same menu is inflated for any registered view, and only contactUs is registered
        // here.
        activity?.menuInflater?.inflate(Menus.menu_contact_us, menu)
    }

    /**
     * Ids other than the two handled below only reach super. The result is always super's, even
     * when the item was handled here.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ResourceIds.menu_chat -> { helpViewModel.onChatClicked() }
            ResourceIds.menu_email_support -> { helpViewModel.onEmailSupportClicked() }
        }
        return super.onContextItemSelected(item)
    }
}
