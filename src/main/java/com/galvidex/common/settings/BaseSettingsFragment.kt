/*
 * Hosts a Compose settings screen that reports user events to BaseSettingsViewModel and turns the
 * commands it sends back into Android side effects. onCreateView draws BaseSettingsScreen from the
 * view model's state flow and passes each screen event to sendIntent. onViewCreated sets up
 * keyboard reporting, command collection, the optional deeplink and back handling. handleCommand
 * maps each SettingsAction to launching activities, dialogs, permission requests, pickers or focus
 * changes. Tone picker results return through onActivityResult as SetTone intents, and
 * focusRequesters is filled by the composable and read by ScrollAndFocus.
 */
package com.galvidex.common.settings

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.galvidex.base.mvi.observeInLifecycle
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.dialog.DialogType
import com.galvidex.base.ui.dialog.type.DialogTypeFactory
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsAction
import com.galvidex.common.settings.viewmodel.SettingsEvent
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs
import com.galvidex.textfree.call.activities.HelpActivity
import com.galvidex.textfree.call.activities.ManageItemsActivity
import com.galvidex.textfree.call.activities.MyAccountActivity
import com.galvidex.textfree.call.beans.RingtoneSelection
import com.galvidex.textfree.call.contentpreferences.view.ContentPreferencesActivity
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.views.ManageVoicemailGreetingsActivity
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.ShareUtils
import com.galvidex.utilities.navigation.NativeEmailNavigator
import app.ui.ext.addBackCallback
import app.ui.ext.addKeyboardListener
import app.ui.ext.finishHostActivity
import app.ui.ext.removeKeyboardListener
import javax.inject.Inject
import kotlinx.coroutines.flow.onEach
import navigation.EntryPoint
import navigation.ThreadNavigator
import permissiongroups.PermissionGroup
import app.resources.StringIds

open class BaseSettingsFragment : PingerFragment() {

    /**
     * Holds the exact listener registered in onViewCreated so onDestroy can remove that same
     * instance; it stays null until onViewCreated runs.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    @Inject
    lateinit var billingNavigation: ThreadNavigator

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var nativeEmailNavigator: NativeEmailNavigator

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    internal lateinit var requestPermissionShowingDeniedAndRationaleDialogs: RequestPermissionShowingDeniedAndRationaleDialogs

    @Inject
    lateinit var sdkChecker: SdkChecker

    @Inject
    lateinit var shareUtils: ShareUtils

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Built lazily on first access with the injected factory, so viewModelFactory must already be
     * set when the Compose content or onViewCreated first reads viewModel.
     */
    protected val viewModel by viewModels<BaseSettingsViewModel> { viewModelFactory }

    /**
     * Maps the index reported by onAddFocusable to its FocusRequester; registering the same index
     * again replaces the earlier requester.
     */
    private val focusRequesters: HashMap<Int, FocusRequester> = hashMapOf()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are forwarded, so a cancelled picker leaves both tones
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Request codes of the text tone and ringtone pickers
            when (requestCode) {
                // If data is null, the safe call passes a null uri into SetTone instead of
                // throwing.
                1023 ->
                    viewModel.sendIntent(
                        SettingsEvent.IntentEvent.SetTone(
                            data?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI),
                            RingtoneSelection.ToneType.TEXTTONE
                        )
                    )

                // Same handling as the text tone branch, but tagged as RINGTONE; other request
                // codes are ignored.
                1024 ->
                    viewModel.sendIntent(
                        SettingsEvent.IntentEvent.SetTone(
                            data?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI),
                            RingtoneSelection.ToneType.RINGTONE
                        )

                    )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            BaseTheme {
                // collectAsState recomposes the screen each time stateFlow emits a new state.
                val state by viewModel.stateFlow.collectAsState()
                // The activity is passed in so screen events can carry it, and each focusable item
                // registers its requester into focusRequesters.
                BaseSettingsScreen(
                    state = state,
                    activity = requireActivity(),
                    onAddFocusable = { index, focusRequester ->
                        focusRequesters[index] = focusRequester
                    },
                    onIntent = { settingsEvent ->
                        viewModel.sendIntent(settingsEvent)
                    }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup happens in onDestroy, not onDestroyView, using the reference saved when the
        // listener was added.
        removeKeyboardListener(globalLayoutListener)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after creation and each return from an
        // activity this fragment launched.
        viewModel.sendIntent(SettingsEvent.IntentEvent.ExitEvent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each keyboard open or close is reported as a state update, so the screen state can track
        // keyboard visibility.
        globalLayoutListener = addKeyboardListener { isKeyboardOpened ->
            viewModel.sendIntent(SettingsEvent.StateUpdate.UpdateKeyboardState(isKeyboardOpened))
        }

        // Collection is tied to viewLifecycleOwner; consume unwraps each command and hands the
        // SettingsAction to handleCommand.
        viewModel.commands
            .onEach { command ->
                command.consume { consumedCommand ->
                    handleCommand(consumedCommand)
                }
            }
            .observeInLifecycle(viewLifecycleOwner)
        // The deeplink is handled only when arguments exist and contain a "deeplink_key" string;
        // otherwise nothing is sent.
        arguments?.getString("deeplink_key")?.let { deeplinkKey ->
            viewModel.sendIntent(SettingsEvent.IntentEvent.HandleDeeplink(deeplinkKey = deeplinkKey))
        }
        addBackCallback {
            // Before leaving, every entry whose itemType is EditableSubtitle gets an ItemClicked
            // intent. For example, two editable entries send two intents, and then the host
            // activity finishes.
            viewModel.currentState.filterEntries { it.itemType is SubtitleType.EditableSubtitle }
                .forEach { item ->
                    viewModel.sendIntent(
                        SettingsEvent.IntentEvent.ItemClicked(
                            item,
                            requireActivity()
                        )
                    )
                }
            // The host activity finishes after all the ItemClicked intents are sent, whether or
            // not any editable entries were found.
            finishHostActivity()
        }
    }

    protected open fun handleCommand(command: SettingsAction) {
        // Subclasses can override this and delegate back for shared actions. ShowDialog runs
        // onPositiveClick from the neutral button. ChooseTone passes request code 1 and the
        // ringing tone title for RINGTONE, and 2 with the texting tone title otherwise. Storage
        // permission is requested only while an activity is attached. A missing current product
        // sends an empty sku to the purchase thread, and Refresh shows the no internet dialog only
        // if the factory returns one.
        when (command) {
            is SettingsAction.LaunchActivity -> {
                // The section enum picks the activity class, so each new section needs a matching
                // branch here for the when to compile.
                startActivity(
                    Intent(
                        requireContext(),
                        when (command.launchableActivity) {
                            SettingsAction.SettingsSection.ACCOUNT -> MyAccountActivity::class.java
                            SettingsAction.SettingsSection.CONTENT_PREFERENCES -> ContentPreferencesActivity::class.java
                            SettingsAction.SettingsSection.MANAGE_GREETINGS -> ManageVoicemailGreetingsActivity::class.java
                            SettingsAction.SettingsSection.SUPPORT -> HelpActivity::class.java
                        }
                    ).apply {
                        // A null bundleMap adds no extras; otherwise every key and value pair is
                        // copied into the intent.
                        command.bundleMap?.forEach { putExtra(it.key, it.value) }
                    }
                )
            }

            is SettingsAction.ShowDialog ->
                dialogHelper
                    .createDialogFromInfo(dialogInfo = command.info)
                    .setNeutralButtonAction(btnTextStringOrID = command.info.neutralButtonText) { command.onPositiveClick() }
                    .showIn(childFragmentManager)

            is SettingsAction.ShareData -> startActivity(
                Intent.createChooser(
                    shareUtils.createTextShareIntent(command.dataToShare),
                    getString(command.shareTitle)
                )
            )

            is SettingsAction.ChooseTone -> navigationHelper.pickRingtone(
                if (command.toneType == RingtoneSelection.ToneType.RINGTONE)
                    1
                else
                    2,
                getString(
                    if (command.toneType == RingtoneSelection.ToneType.RINGTONE)
                        StringIds.ringing_tone
                    else
                        StringIds.texting_tone
                ),
                requireActivity()
            )

            is SettingsAction.RequestContactsPermission -> {
                // The app name is passed twice into each message format, filling both of its
                // arguments; onGranted runs only if access is granted.
                requestPermissionShowingDeniedAndRationaleDialogs.requestWithMessages(
                    activity = requireActivity(),
                    permissionGroup = PermissionGroup.Contacts,
                    deniedPermissionMessage = getString(
                        StringIds.contact_access_for_ringtone_denied_dialog_message,
                        getString(StringIds.app_name),
                        getString(StringIds.app_name)
                    ),
                    rationalePermissionMessage = getString(
                        StringIds.contact_access_for_ringtone_rationale_message,
                        getString(StringIds.app_name),
                        getString(StringIds.app_name)
                    ),
                    onPermissionGranted = command.onGranted
                )
            }

            is SettingsAction.RequestStoragePermission ->
                activity?.let { requireActivity ->
                    requestPermissionShowingDeniedAndRationaleDialogs.requestPermission(
                        activity = requireActivity,
                        permissionGroup = PermissionGroup.Storage(sdkChecker),
                        onPermissionGranted = command.onGranted
                    )
                }

            is SettingsAction.ShowLoading -> showLoadingDialog(command.show)
            is SettingsAction.ManageItems ->
                startActivity(
                    Intent(requireContext(), ManageItemsActivity::class.java).apply {
                        // The mode travels under the "extra_mode" key in a bundle merged into the
                        // intent extras.
                        putExtras(bundleOf("extra_mode" to command.manageItemsMode))
                    }
                )

            is SettingsAction.LaunchPurchaseDetails ->
                billingNavigation.openThread(
                    requireContext(),
                    command.currentProduct?.sku ?: "",
                    false,
                    EntryPoint.SETTINGS
                )

            is SettingsAction.SendEmail ->
                startActivity(
                    nativeEmailNavigator.buildEmailIntent(
                        receivers = command.to.toTypedArray(),
                        subject = command.subject,
                        body = command.body
                    )
                )

            is SettingsAction.ScrollAndFocus ->
                // We do need this delay in order for the focus to properly work
                Handler(Looper.getMainLooper()).postDelayed({
                    // After the 1000 ms delay, the requester registered under command.itemTitle is
                    // asked for focus. If no requester was registered for that key, the lookup
                    // returns null and nothing happens.
                    focusRequesters[command.itemTitle]?.requestFocus()
                }, 1000)

            is SettingsAction.Refresh -> DialogTypeFactory(dialogHelper).createDialog(DialogType.ErrorType.NoInternetError)?.showIn(childFragmentManager)
            is SettingsAction.NavigateBack -> activity?.onBackPressed()
        }
    }

    companion object
}
