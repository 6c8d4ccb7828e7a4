package com.galvidex.textfree.call.util.helpers

import android.Manifest
import android.app.NotificationManager
import account.api.AccountRepository
import app.infobar.InfoBars
import app.notification.InfobarCallbacks
import app.resources.StringIds
import app.ui.StringProvider
import com.galvidex.common.beans.UserProfile
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.inbox.usecases.CreateInfoBarUseCase
import com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase
import com.galvidex.utilities.validation.ValidationUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier

/**
 * A controller class for handling infobar-related operations.
 *
 * This class is responsible for creating and deleting infobars, as well as
 * managing their visibility based on certain conditions (e.g., permissions, network state).
 * It implements the [InfobarCallbacks] interface.
 *
 * @param profile The user's profile, used to check conditions like having a significant name.
 * @param stringProvider Provides localized strings for infobar messages.
 * @param permissionChecker Checks for necessary permissions.
 * @param accountUtils Utility for account-related operations.
 * @param validationUtils Utility for validation checks.
 * @param deleteInfoBarUseCase Use case for deleting infobars.
 * @param createInfoBarUseCase Use case for creating infobars.
 * @param coroutineDispatcher Dispatcher for launching coroutines.
 * @param notificationManager Manages app notifications.
 * @param accountRepository Repository for account data.
 */
abstract class InfobarController(
    private val profile: UserProfile,
    private val stringProvider: StringProvider,
    private val permissionChecker: PermissionChecker,
    private val accountUtils: AccountUtils,
    private val validationUtils: ValidationUtils,
    private val deleteInfoBarUseCase: DeleteInfoBarUseCase,
    private val createInfoBarUseCase: CreateInfoBarUseCase,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val notificationManager: NotificationManager,
    private val accountRepository: AccountRepository,
) : InfobarCallbacks {

    /**
     * Handles the visibility of the inbox loading infobar, shown during FMS Lite download.
     *
     * @param shouldBeDisplayed `true` to show the infobar, `false` to hide it.
     */
    fun handleLoadingInboxInfobar(shouldBeDisplayed: Boolean) {
        // Each call starts a fresh scope with no parent job, so the work is not cancelled with the
        // caller and the method returns before the infobar changes. Two quick calls may finish out
        // of order unless the dispatcher runs them one at a time.
        CoroutineScope(coroutineDispatcher).launch {
            if (shouldBeDisplayed) {
                val text = stringProvider.getString(StringIds.fms_lite_download_in_progress)
                // The same InfoBars id is passed to delete below, so creating twice and deleting
                // once is keyed on this one id.
                createInfoBarUseCase(InfoBars.fmsLiteDownload, text)
            } else {
                deleteInfoBarUseCase(InfoBars.fmsLiteDownload)
            }
        }
    }

    /**
     * Shows the "contacts permission required" infobar if the contacts permission is not granted.
     */
    fun showContactsPermissionRequiredInfobarIfNeeded() {
        CoroutineScope(coroutineDispatcher).launch {
            val shouldShowInfobar = !permissionChecker.hasNoneGranted(Manifest.permission_group.CONTACTS)
            if (shouldShowInfobar) {
                val text = stringProvider.getString(StringIds.contact_permission_required)
                createInfoBarUseCase(InfoBars.contactPermission, text)
            } else {
                deleteInfoBarUseCase(InfoBars.contactPermission)
            }
        }
    }

    open fun onContactsPermissionInfobarUpdated() {}

    /**
     * Shows the "notifications permission required" infobar if notifications are disabled for the app.
     */
    fun showNotificationsPermissionRequiredInfobarIfNeeded() {
        CoroutineScope(coroutineDispatcher).launch {
            // The system setting is read on every call, so turning notifications off outside the
            // app shows the infobar the next time this runs.
            val areNotificationsDisabled = !notificationManager.areNotificationsEnabled()
            if (areNotificationsDisabled) {
                val text = stringProvider.getString(StringIds.notifications_required)
                createInfoBarUseCase(InfoBars.notificationsNativeOff, text)
            } else {
                deleteInfoBarUseCase(InfoBars.notificationsNativeOff)
            }
        }
    }

    open fun onNotificationsPermissionInfobarUpdated() {}

    /**
     * Updates the "no data connection" infobar visibility.
     *
     * @param shouldBeDisplayed `true` to show the infobar, `false` to hide it.
     */
    suspend fun updateDataOffInfoBar(shouldBeDisplayed: Boolean) {
        // Although this is a suspend function, it does not wait for the work: it launches a
        // separate job and returns, so the infobar state may not have changed yet when the caller
        // resumes.
        CoroutineScope(coroutineDispatcher).launch {
            if (shouldBeDisplayed) {
                val text = stringProvider.getString(StringIds.no_data_connection)
                createInfoBarUseCase(InfoBars.dataOff, text)
            } else {
                deleteInfoBarUseCase(InfoBars.dataOff)
            }
        }
    }

    /**
     * Updates the state of the "significant name" infobar. It's shown when the profile's significant
     * name is not empty, the account is a Textfree account and the first and last names are not valid.
     */
    fun updateSignificantNameInfobarState() {
        CoroutineScope(coroutineDispatcher).launch {
            val query = profile.significantName
            // A null significantName counts as empty and leads to deletion. The infobar is created
            // only when all three conditions hold: a non-empty significant name, a Textfree
            // account, and a first and last name that fail validation.
            val textFreeAccountWithoutSignificantName = query?.isNotEmpty() == true &&
                accountUtils.isTextfreeAccount() && !validationUtils.isValidName(profile.firstName, profile.lastName)

            // Any other combination removes the infobar, so a later call clears it once the names
            // validate.
            if (textFreeAccountWithoutSignificantName) {
                val text = stringProvider.getString(StringIds.significant_name_infobar_text)
                createInfoBarUseCase(InfoBars.significantName, text)
            } else {
                deleteInfoBarUseCase(InfoBars.significantName)
            }
        }
    }

    /**
     * Updates the "voicemail on" infobar visibility.
     *
     * @param shouldBeDisplayed `true` to show the infobar, `false` to hide it.
     */
    fun updateVoiceMailInfoBar(shouldBeDisplayed: Boolean) {
        CoroutineScope(coroutineDispatcher).launch {
            if (shouldBeDisplayed) {
                val text = stringProvider.getString(StringIds.send_calls_to_voicemail)
                createInfoBarUseCase(InfoBars.voicemailOn, text)
            } else {
                deleteInfoBarUseCase(InfoBars.voicemailOn)
            }
        }
    }

    abstract fun onVoiceMailInfoBarStateChanged(isVoiceMailDisabled: Boolean)

    /**
     * Checks again each infobar whose condition is read from the device or the profile.
     */
    fun refresh() {
        showContactsPermissionRequiredInfobarIfNeeded()
        showNotificationsPermissionRequiredInfobarIfNeeded()
        showMicrophonePermissionRequiredInfobarIfNeeded()
        showPhonePermissionRequiredInfobarIfNeeded()
        updateSignificantNameInfobarState()
    }
}
