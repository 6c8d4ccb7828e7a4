/*
 * Hosts a Compose screen that talks to MigrateBackViewModel through events and reacts to the
 * one-shot commands it sends back. onCreate reads the origin app from the fragment arguments and
 * dispatches the initial load event. The composable renders viewState and passes user actions back
 * to dispatch. While the view exists, commands become app launches, dialogs, navigation or
 * finishing the activity, and the isLoading flag shows or hides a progress dialog.
 */
package com.galvidex.textfree.call.migrateback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import app.migration2.MigrateBackApp
import app.migration2.MigrateBackEvent
import app.resources.StringIds
import app.resources2.ResString
import com.galvidex.base.component.PingerScopedFragment
import com.galvidex.base.mvi.FlowObserver
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.dialog.DialogType
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.util.onEachConsume
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.util.PingerAppLauncher
import com.galvidex.textfree.call.migrateback.compose.MigrateBackContent
import app.migration2.MigrateBackAction as MigrateBackCommand
import com.galvidex.textfree.call.migrateback.viewmodel.MigrateBackViewModel
import navigation.HomeScreenNavigator
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import logging.Logger2

class MigrateBackFragment :
    PingerScopedFragment() {

    companion object {

        /**
         * The origin is stored as its toString() and read back in onCreate with
         * MigrateBackApp.valueOf, so the two conversions must stay in step.
         */
        fun newInstance(migrationOrigin: MigrateBackApp): MigrateBackFragment {
            return MigrateBackFragment().apply {
                arguments = Bundle().apply {
                    putString("migration_origin_arg", migrationOrigin.toString())
                }
            }
        }
    }

    @Inject
    lateinit var pingerAppLauncher: PingerAppLauncher

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var mainNavigation: HomeScreenNavigator

    /**
     * Created on first access with the lateinit viewModelFactory, so injection must have happened
     * before onCreate first reads it.
     */
    private val viewModel: MigrateBackViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was not built with newInstance or the argument is missing, and
        // valueOf throws on any unrecognised string.
        val migrationOriginArg = requireNotNull(arguments?.getString("migration_origin_arg"))
        viewModel.dispatch(MigrateBackEvent.LoadInitialState(MigrateBackApp.valueOf(migrationOriginArg)))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                BaseTheme {
                    // collectAsState recomposes the content on each new viewState, and every
                    // action the content reports goes straight to dispatch without filtering.
                    MigrateBackContent(state = viewModel.viewState.collectAsState().value) {
                        viewModel.dispatch(it)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Flows are observed for the lifetime of the view
        FlowObserver(viewLifecycleOwner, viewModel.commands.onEachConsume(::handleCommand)) {}

        // Mapping to isLoading with distinctUntilChanged toggles the progress dialog only when the
        // flag flips. For example, states with loading true, true, false call setLoadingVisible
        // twice, not three times.
        FlowObserver(
            viewLifecycleOwner,
            viewModel.viewState.map {
                it.isLoading
            }.distinctUntilChanged()
                .onEach(::setLoadingVisible),
        ) {}

        // Bound to viewLifecycleOwner so the callback is removed with the view. While the view
        // exists, back dispatches Refresh instead of the default back handling.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.dispatch(MigrateBackEvent.Refresh)
        }
    }

    /**
     * Each command triggers exactly one UI effect. Close shows the no-connection dialog, Retry
     * shows the generic error, and Dismiss finishes the host activity.
     */
    private fun handleCommand(action: MigrateBackCommand) {
        when (action) {
            is MigrateBackCommand.OpenMigrationAppOrigin -> {
                launchPingerApp(action.migrationOrigin)
            }
            is MigrateBackCommand.ShowMigrateBackPrompt -> {
                showMigratePrompt(action.migrationOrigin)
            }
            MigrateBackCommand.Confirm -> {
                navigateToMainScreen()
            }
            MigrateBackCommand.Close -> {
                showNoConnectionDialog()
            }
            MigrateBackCommand.Retry -> {
                showGenericErrorDialog()
            }
            MigrateBackCommand.Dismiss -> {
                finishActivity()
            }
        }
    }

    private fun launchPingerApp(targetApp: MigrateBackApp) {
        val app = targetApp.pingerAppInfo
        // A failed launch is only logged. A null message is logged as an empty string, and the
        // screen stays as it is.
        pingerAppLauncher.launch(app, 0, true)
            .onFailure {
                Logger2.log(it.message.orEmpty())
            }
    }

    private fun finishActivity() {
        requireActivity().finish()
    }

    private fun navigateToMainScreen() {
        mainNavigation.goToHomeScreen(requireActivity())
    }

    private fun setLoadingVisible(loadingVisible: Boolean) {
        // Both true and false pass a new ProgressDialog instance; showDialog decides from the flag
        // whether to show or hide it.
        showDialog(loadingVisible, DialogType.ProgressDialog())
    }

    private fun showGenericErrorDialog() {
        dialogHelper.createAlertDialog()
            .setMessageResource(StringIds.generic_error)
            .showIn(childFragmentManager)
    }

    private fun showMigratePrompt(targetMigrationOriginEntity: MigrateBackApp) {
        // The origin's app name resource is resolved first and formatted into the prompt body
        // text.
        val messageDialogInfo = getString(StringIds.migrate_back_prompt_body, getString(targetMigrationOriginEntity.appNameRes))

        dialogHelper.createAlertDialog()
            .setTitleResource(StringIds.migrate_back_prompt_title)
            .setMessage(messageDialogInfo)
            .setNeutralButtonAction(StringIds.confirm) {
                // Only the confirm button sends Initialize to the view model. The cancel button is
                // given text but no action.
                viewModel.dispatch(MigrateBackEvent.Initialize)
            }
            .setNegativeButtonText(StringIds.cancel)
            .showIn(childFragmentManager)
    }

    /**
     * Title and message come from ResString while the button text comes from StringIds.
     */
    private fun showNoConnectionDialog() {
        dialogHelper.createAlertDialog()
            .setTitleResource(ResString.no_connection)
            .setMessageResource(ResString.no_connection_message)
            .setPositiveButtonText(StringIds.button_ok)
            .showIn(childFragmentManager)
    }
}
