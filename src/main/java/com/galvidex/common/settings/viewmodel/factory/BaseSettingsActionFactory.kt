/*
 * Turns each settings-screen intent into a task to run, or into null when no task applies. The
 * caller passes an IntentEvent and the view model to createReducer. The factory branches first on
 * the event type, then on the clicked row's type or the deeplink key. Each branch builds either a
 * dedicated action object, filled with the injected dependencies it needs, or an inline
 * SuspendRunAction that reports back through the same view model's sendCommand or sendIntent. The
 * class keeps no mutable state of its own, so one instance can build any number of tasks.
 */
package com.galvidex.common.settings.viewmodel.factory

import account.api.AccountRepository
import account.api.AccountSettingsRepository
import android.content.Context
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.SuspendRunAction
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.Toaster
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.communication.domain.usecases.MarkAllMessagesAsRead
import com.galvidex.common.settings.SettingsActions
import com.galvidex.common.settings.SettingsRow
import com.galvidex.common.settings.SubtitleType
import com.galvidex.common.settings.action.ConfirmMarkAllReadAction
import com.galvidex.common.settings.action.MarkAllMessagesReadAction
import com.galvidex.common.settings.action.RefreshSettingsAction
import com.galvidex.common.settings.action.SetEmailNotificationsAction
import com.galvidex.common.settings.action.SetShowMessagePreviewAction
import com.galvidex.common.settings.action.SetTextAndCallNotificationsAction
import com.galvidex.common.settings.action.ToggleVoicemailForwardingAction
import com.galvidex.common.settings.action.ToneTypeAction
import com.galvidex.common.settings.action.UpdateProfileSettingAction
import com.galvidex.common.settings.action.UpdateSignatureAction
import com.galvidex.common.settings.usecases.SetEmailNotificationsState
import com.galvidex.common.settings.usecases.SetToneUseCase
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsAction
import com.galvidex.common.settings.viewmodel.SettingsEvent
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.beans.RingtoneSelection
import com.galvidex.textfree.call.inbox.usecases.CreateInfoBarUseCase
import com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase
import com.galvidex.textfree.call.util.ProfileUpdater
import com.galvidex.textfree.call.util.PstnRedirectManager
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import logging.Logger2
import app.resources.StringIds
import javax.inject.Inject

/**
 * The dependencies are only forwarded into the tasks or read inside their lambdas, with one
 * exception: toaster is called while the task is being chosen, in the fallback branch for
 * unhandled rows.
 */
open class BaseSettingsActionFactory @Inject constructor(
    private val toaster: Toaster,
    private val pstnRedirectManager: PstnRedirectManager,
    private val analytics: AnalyticsLogger2,
    private val context: Context,
    private val profile: UserProfile,
    private val profileUpdater: ProfileUpdater,
    private val permissionChecker: PermissionChecker,
    private val networkUtils: NetworkUtils,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val setTone: SetToneUseCase,
    private val createInfoBarUseCase: CreateInfoBarUseCase,
    private val deleteInfoBarUseCase: DeleteInfoBarUseCase,
    private val markAllMessagesAsRead: MarkAllMessagesAsRead,
    private val sdkChecker: SdkChecker,
    private val userPreferences: UserPreferences,
    private val userRepository: FlavorUserRepository,
    private val setEmailNotificationsState: SetEmailNotificationsState,
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
    private val getSettingsViewItems: SettingsActions,
    private val accountRepository: AccountRepository,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) : SettingsReducerFactory {

    /**
     * Choosing a task runs synchronously and does no work, except for the fallback toast and log.
     * Null comes back for row types without a handler, for unknown deeplink keys and for any other
     * IntentEvent subtype, so the caller must treat null as "nothing to run".
     */
    override fun createReducer(
        intent: SettingsEvent.IntentEvent,
        viewModel: BaseSettingsViewModel
    ): SuspendTask? {
        // Switch rows pass the opposite of the row's current checked value (checked true gives
        // false). The cast throws if such a row's itemType is not SubtitleType.SwitchedSubtitle.
        return when (intent) {
            // ClearEvent builds MarkAllMessagesReadAction directly. A click on
            // MarkAllMessagesReadRow goes through ConfirmMarkAllReadAction instead, so this path
            // skips that confirmation step.
            SettingsEvent.IntentEvent.ClearEvent -> MarkAllMessagesReadAction(markAllMessagesAsRead)
            is SettingsEvent.IntentEvent.ItemClicked -> when (val item = intent.item) {
                is SettingsRow.AutoReplyToCallsRow -> SuspendRunAction {
                    // ManageItemsActivity lists the call auto replies in mode 1 and the text ones
                    // in mode 0.
                    viewModel.sendCommand(SettingsAction.ManageItems(1))
                }

                is SettingsRow.AutoReplyToTextsRow -> SuspendRunAction {
                    viewModel.sendCommand(SettingsAction.ManageItems(0))
                }

                is SettingsRow.ForwardCallsToVoicemailRow -> ToggleVoicemailForwardingAction(
                    context = context,
                    networkUtils = networkUtils,
                    item = intent.item as SettingsRow.ForwardCallsToVoicemailRow,
                    enable = !(item.itemType as SubtitleType.SwitchedSubtitle).checked,
                    pstnRedirectManager = pstnRedirectManager,
                    analytics = analytics,
                    viewModel = viewModel,
                    accountRepository = accountRepository
                )

                is SettingsRow.ShareNumberRow -> SuspendRunAction {
                    // The share text is built when the task runs, not when the row is clicked, so
                    // it uses the profile's phone number and shareMessageDetail as they are at
                    // that moment. The number is formatted first, then both values are passed as
                    // the two format arguments of the body string.
                    val message = context.getString(
                        StringIds.settings_share_number_body,
                        phoneNumberFormatter.formatPhoneNumber(profile.phoneNumber),
                        profile.shareMessageDetail
                    )
                    // The title goes out as a string id, not as resolved text, so whoever handles
                    // the ShareData command resolves it.
                    viewModel.sendCommand(SettingsAction.ShareData(message, StringIds.settings_share_number))
                }

                is SettingsRow.GetHelpRow -> SuspendRunAction {
                    // Navigation rows like this one do no work here. They only send a
                    // LaunchActivity command naming a section, and the command's handler opens it.
                    viewModel.sendCommand(SettingsAction.LaunchActivity(SettingsAction.SettingsSection.SUPPORT))
                }

                is SettingsRow.EmailNotificationsRow -> SetEmailNotificationsAction(
                    userPreferences = userPreferences,
                    userRepository = userRepository,
                    allowNotifications = !(item.itemType as SubtitleType.SwitchedSubtitle).checked,
                    viewModel = viewModel,
                    setEmailNotificationsState = setEmailNotificationsState
                )

                is SettingsRow.TextAndCallsNotificationsRow -> SetTextAndCallNotificationsAction(
                    context = context,
                    allowNotifications = !(item.itemType as SubtitleType.SwitchedSubtitle).checked,
                    accountNotificationSettingsRepository = accountNotificationSettingsRepository,
                    createInfoBarUseCase = createInfoBarUseCase,
                    viewModel = viewModel,
                    deleteInfoBarUseCase = deleteInfoBarUseCase
                )

                is SettingsRow.MarkAllMessagesReadRow -> ConfirmMarkAllReadAction(
                    context = context,
                    viewModel = viewModel,
                    networkUtils = networkUtils
                )

                is SettingsRow.ContentNotificationsRow -> SuspendRunAction {
                    // The content preferences section is opened the same way, with no extra
                    // arguments.
                    viewModel.sendCommand(SettingsAction.LaunchActivity(SettingsAction.SettingsSection.CONTENT_PREFERENCES))
                }

                is SettingsRow.ManageGreetingsRow -> SuspendRunAction {
                    viewModel.sendCommand(SettingsAction.LaunchActivity(SettingsAction.SettingsSection.MANAGE_GREETINGS))
                }

                is SettingsRow.AccountInfoRow -> SuspendRunAction {
                    // AccountInfoRow opens the ACCOUNT section with no extra map. ResetEvent below
                    // opens the same section but adds a source entry.
                    viewModel.sendCommand(SettingsAction.LaunchActivity(SettingsAction.SettingsSection.ACCOUNT))
                }

                is SettingsRow.SignatureRow -> UpdateSignatureAction(
                    signature = item.label,
                    userRepository = userRepository,
                    profileUpdater = profileUpdater,
                    analytics = analytics,
                    profile = profile
                )

                is SettingsRow.ShowMessagePreviewRow -> SetShowMessagePreviewAction(
                    item = (intent.item as SettingsRow.ShowMessagePreviewRow),
                    show = !(item.itemType as SubtitleType.SwitchedSubtitle).checked,
                    accountNotificationSettingsRepository = accountNotificationSettingsRepository,
                    analytics = analytics,
                    viewModel = viewModel
                )

                is SettingsRow.DefaultTextToneRow -> ToneTypeAction(
                    toneType = RingtoneSelection.ToneType.TEXTTONE,
                    permissionChecker = permissionChecker,
                    viewModel = viewModel,
                    sdkChecker = sdkChecker
                )

                is SettingsRow.DefaultRingtoneRow -> ToneTypeAction(
                    toneType = RingtoneSelection.ToneType.RINGTONE,
                    permissionChecker = permissionChecker,
                    viewModel = viewModel,
                    sdkChecker = sdkChecker
                )

                else -> {
                    // This runs when the task is chosen, not when it executes. Every unhandled row
                    // type shows a toast right away, made from "TBI - " and the row's toString.
                    toaster.showToast("TBI - " + intent.item)
                    // The same row text is logged, so unhandled row types can be spotted in the
                    // logs.
                    Logger2.log("No Handler For: " + intent.item)
                    // Null tells the caller there is no task for this click. Nothing else happens
                    // beyond the toast and the log.
                    null
                }
            }

            is SettingsEvent.IntentEvent.ExitEvent -> RefreshSettingsAction(
                analytics = analytics,
                getSettingsViewItems = getSettingsViewItems,
                viewModel = viewModel,
                coroutineDispatcherProvider = coroutineDispatcherProvider
            )

            is SettingsEvent.IntentEvent.SetTone -> SuspendRunAction {
                // Stores the chosen tone uri for the given tone type. The refresh below is sent
                // only after this call returns, so the rebuilt rows can show the new tone.
                setTone.invoke(SetToneUseCase.Param(intent.uri, intent.type))
                // Sending ExitEvent back through the view model lands in the ExitEvent branch
                // above. That branch builds RefreshSettingsAction, so choosing a tone ends with
                // the settings rows being rebuilt.
                viewModel.sendIntent(SettingsEvent.IntentEvent.ExitEvent)
            }
            is SettingsEvent.IntentEvent.SetAutoReplyToCalls -> UpdateProfileSettingAction(
                setToOn = intent.value,
                viewManageSettings = intent.autoNav,
                profile = profile,
                profileUpdater = profileUpdater,
                viewModel = viewModel
            )
            is SettingsEvent.IntentEvent.ResetEvent -> SuspendRunAction {
                // Opens the same ACCOUNT section as AccountInfoRow, but attaches the pair source =
                // "email notifications" to the launch command.
                viewModel.sendCommand(SettingsAction.LaunchActivity(SettingsAction.SettingsSection.ACCOUNT, mapOf("source" to "email notifications")))
            }
            is SettingsEvent.IntentEvent.HandleDeeplink -> when (intent.deeplinkKey) {
                "start_ringtone_picker" -> {
                    // The ringtone deeplink builds the same ToneTypeAction as a click on
                    // DefaultRingtoneRow, with the same permissionChecker and sdkChecker. Opening
                    // the picker from a deeplink or from the row therefore follows one path.
                    ToneTypeAction(
                        toneType = RingtoneSelection.ToneType.RINGTONE,
                        permissionChecker = permissionChecker,
                        viewModel = viewModel,
                        sdkChecker = sdkChecker
                    )
                }
                "start_text_tone_picker" -> {
                    // This is the text tone version, matching a click on DefaultTextToneRow.
                    ToneTypeAction(
                        toneType = RingtoneSelection.ToneType.TEXTTONE,
                        permissionChecker = permissionChecker,
                        viewModel = viewModel,
                        sdkChecker = sdkChecker
                    )
                }
                "key_scroll_to_edit_signature" -> {
                    // The signature deeplink does not edit anything. It only asks the screen to
                    // scroll to the signature row and focus it.
                    SuspendRunAction {
                        // The target is named by the signature string id. Any other deeplink key
                        // falls to the null branch below and is ignored by this factory.
                        viewModel.sendCommand(SettingsAction.ScrollAndFocus(StringIds.signature))
                    }
                }
                else -> null
            }
            else -> null
        }
    }
}
