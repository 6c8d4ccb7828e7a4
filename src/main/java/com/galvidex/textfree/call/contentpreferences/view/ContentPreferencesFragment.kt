/*
 * Preferences screen with one switch for content notifications, backed by
 * ContentPreferencesViewModel. onCreate builds the view model from the injected factory,
 * onCreateView inflates the data-bound layout, and onViewCreated wires the switch. Presses on the
 * switch go to the view model, and the view model's LiveData sets the switch's checked state.
 */
package com.galvidex.textfree.call.contentpreferences.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.binding.AbstractNotificationBinding
import app.resources.Layouts
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.textfree.call.contentpreferences.presentation.ContentPreferencesViewModel
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.util.helpers.TextConverter
import com.galvidex.utilities.ScreenUtils
import javax.inject.Inject

@Keep
class ContentPreferencesFragment : PingerFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var textConverter: TextConverter

    @Inject
    lateinit var screenUtils: ScreenUtils
    private lateinit var contentPreferencesViewModel: ContentPreferencesViewModel
    private lateinit var binding: AbstractNotificationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same instance is returned across configuration changes.
        contentPreferencesViewModel =
            ViewModelProvider(this, viewModelFactory)[ContentPreferencesViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the returned root to the fragment framework.
        binding = DataBindingUtil.inflate(
            inflater,
            Layouts.content_preferences_fragment,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contentNotificationsSwitch = binding.contentNotificationsSwitch
        //Initialize the listeners.
        contentNotificationsSwitch.setOnCheckedChangeListener { button, isChecked ->
            if (button?.isPressed == true) {
                // Only user presses are forwarded; setting isChecked from the observer below also
                // fires this listener, and without the isPressed check that would save the value
                // again.
                contentPreferencesViewModel.onToggleContentNotifications(isChecked)
            }
        }
        // The load starts before the observer is attached; LiveData still delivers the latest
        // value once observation begins.
        contentPreferencesViewModel.onContentPreferencesInitialized()
        contentPreferencesViewModel.contentNotificationsState.observe(viewLifecycleOwner) {
            contentNotificationsSwitch.isChecked = it
        }
    }
}
