package com.galvidex.contacts.ui.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.galvidex.base.component.PingerScopedFragment
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.contacts.presentation.details.ContactDetailsIntent
import com.galvidex.contacts.presentation.details.NabContactDetailsViewModel
import javax.inject.Inject

@Suppress("EmptyFunctionBlock")
class NabContactDetailsFragment: PingerScopedFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * The factory lambda runs lazily on first read of viewModel, so viewModelFactory must be
     * injected before composition first touches it.
     */
    private val viewModel: NabContactDetailsViewModel by viewModels { viewModelFactory }

    private fun onCloseScreen() {
        // Closing finishes the whole host activity, not just this fragment; it does nothing once
        // detached.
        activity?.finish()
    }

    private fun onOpenSubscription() {
    }

    /**
     * The contact to show comes from the host activity's "native_contact_id" extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            viewModel.onIntent(ContactDetailsIntent.Load(requireActivity().intent.getLongExtra("native_contact_id", 0L)))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater's context carries the host's theme.
        return ComposeView(inflater.context).apply {
            setContent {
                BaseTheme {
                    NabContactDetailsScreen(
                        viewModel = viewModel,
                        onClose = ::onCloseScreen,
                        onOpenSubscription = ::onOpenSubscription,
                    )
                }
            }
        }
    }
}
