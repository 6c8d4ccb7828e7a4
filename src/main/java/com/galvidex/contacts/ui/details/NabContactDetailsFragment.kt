/*
 * Shows one native contact's details as a Compose screen inside a fragment and turns the screen's
 * navigation events into calls, conversations, email and emergency-call handling. Injected helpers
 * do the navigation, and the view model is built lazily from the injected factory. onCreate asks
 * the view model to load the contact, and onCreateView hands that same view model plus three
 * callbacks to the screen.
 */
package com.galvidex.contacts.ui.details

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import app.resources.StringIds
import com.galvidex.base.component.PingerScopedFragment
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.contacts.presentation.details.ContactDetailsEvent
import com.galvidex.contacts.presentation.details.ContactDetailsIntent
import com.galvidex.contacts.presentation.details.NabContactDetailsViewModel
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.utilities.navigation.NativeEmailNavigator
import javax.inject.Inject

@Suppress("EmptyFunctionBlock")
class NabContactDetailsFragment: PingerScopedFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var conversationIntentProvider: ConversationIntentProvider

    @Inject
    lateinit var nativeEmailNavigator: NativeEmailNavigator

    @Inject
    lateinit var emergencyCallHandler: EmergencyCallHandler

    /**
     * Lazy, so viewModelFactory must already be injected when viewModel is first read, which
     * happens in onCreate.
     */
    private val viewModel: NabContactDetailsViewModel by viewModels { viewModelFactory }

    private fun onCloseScreen() {
        // Closing the screen ends the whole host activity, not only this fragment.
        activity?.finish()
    }

    private fun onOpenSubscription() {
    }

    /**
     * Call, message and email, as the older contact details screen carries them out.
     */
    private fun onContactAction(event: ContactDetailsEvent.NavigationEvent) {
        // Returns early while the fragment is detached, since every branch below needs a live
        // activity.
        val activity = activity ?: return
        // Navigation events not listed here fall to the else branch and are ignored.
        when (event) {
            is ContactDetailsEvent.NavigationEvent.Call ->
                navigationHelper.callNumber(activity, event.phoneNumberE164, event.contactName, null, false)
            is ContactDetailsEvent.NavigationEvent.OpenConversation ->
                startActivity(conversationIntentProvider.getConversationIntent(activity, event.contact))
            is ContactDetailsEvent.NavigationEvent.SendEmail -> startActivity(
                Intent.createChooser(
                    nativeEmailNavigator.createEmailIntent(arrayOf(event.emailAddress)),
                    getString(StringIds.title_send_email),
                )
            )
            is ContactDetailsEvent.NavigationEvent.EmergencyCall -> emergencyCallHandler.handleError(activity, event.phoneNumber)
            else -> Unit
        }
    }

    /**
     * The contact to show comes from the host activity's "native_contact_id" extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the bundle is null, so it loads. After a restore it loads again only
        // if the view model still holds its initial state, so a populated view model is not
        // reloaded.
        if (savedInstanceState == null || viewModel.stateFlow.value == viewModel.createInitialState()) {
            // If the extra is absent, getLongExtra returns 0L, and that value is passed to Load.
            viewModel.onIntent(ContactDetailsIntent.Load(requireActivity().intent.getLongExtra("native_contact_id", 0L)))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Built from the inflater's context, so the Compose content picks up this fragment's
        // themed context.
        return ComposeView(inflater.context).apply {
            setContent {
                BaseTheme {
                    NabContactDetailsScreen(
                        viewModel = viewModel,
                        onClose = ::onCloseScreen,
                        onOpenSubscription = ::onOpenSubscription,
                        onContactAction = ::onContactAction,
                    )
                }
            }
        }
    }
}
