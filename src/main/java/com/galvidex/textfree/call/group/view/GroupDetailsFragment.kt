/*
 * Shows a group's details as a Compose screen and turns the view model's effects into navigation.
 * onViewCreated builds GroupArgs from the fragment arguments, stores them on the view model and
 * sends LoadGroup. onResume resends LoadGroup with those stored args, which works because
 * onViewCreated runs first. Commands emitted by the view model go through handleCommand to either
 * back navigation or the contact details screen.
 */
package com.galvidex.textfree.call.group.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.galvidex.base.component.PingerScopedFragment
import com.galvidex.base.mvi.FlowObserver
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsEffect
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsIntent
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsViewModel
import com.galvidex.textfree.call.util.navigation.ContactDetailsStarter
import app.contacts3.GroupArgs
import javax.inject.Inject
import kotlinx.coroutines.flow.onEach

class GroupDetailsFragment : PingerScopedFragment() {

    @Inject
    lateinit var contactDetailsStarter: ContactDetailsStarter

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * The lazy delegate asks the factory on first access, so viewModelFactory must be injected
     * before viewModel is first read.
     */
    private val viewModel by viewModels<GroupDetailsViewModel> { viewModelFactory }

    companion object {

        private const val ARG_GROUP_ID = "arg_group_id"

        private const val ARG_GROUP_MEMBERS = "arg_group_members"

        /**
         * Create a new instance of the fragment
         * @param groupId ID of the group
         * @param groupMembers optional group members, may be null
         * @return a new [GroupDetailsFragment] instance
         */
        fun newInstance(groupId: Long, groupMembers: String?): GroupDetailsFragment {
            val fragment = GroupDetailsFragment()
            // The framework keeps fragment arguments across recreation, so the id and members
            // survive configuration changes.
            fragment.arguments = Bundle().apply {
                putLong(ARG_GROUP_ID, groupId)
                putString(ARG_GROUP_MEMBERS, groupMembers)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(inflater.context).apply {
            setContent {
                BaseTheme { GroupDetailsScreen(viewModel) }
            }
        }
        return composeView
    }

    /**
     * On first display this runs right after onViewCreated, so LoadGroup is sent twice then.
     */
    override fun onResume() {
        super.onResume()
        // Reload the group every time the screen is resumed
        viewModel.sendIntent(GroupDetailsIntent.LoadGroup(viewModel.groupArgs))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The -1 fallback applies only when the arguments bundle itself is missing.
        viewModel.groupArgs = GroupArgs(
            groupId = arguments?.getLong(ARG_GROUP_ID) ?: -1L,
            groupMembers = arguments?.getString(ARG_GROUP_MEMBERS)
        )
        viewModel.sendIntent(GroupDetailsIntent.LoadGroup(viewModel.groupArgs))
        // Each emitted command is passed to handleCommand inside its consume block.
        val commands = viewModel.commands.onEach {
            it.consume {
                handleCommand(it)
            }
        }
        // Collect the commands bound to the view's lifecycle
        FlowObserver(viewLifecycleOwner, commands) {}
    }

    fun handleCommand(command: GroupDetailsEffect) {
        when (command) {
            is GroupDetailsEffect.PressBack -> {
                // Close the activity
                activity?.onBackPressed()
            }
            is GroupDetailsEffect.NavigateToContactDetails -> {
                // When the fragment is not attached to an activity, the navigation is skipped.
                activity?.let { contactDetailsStarter.start(it, command.memberItem) }
            }
        }
    }
}
