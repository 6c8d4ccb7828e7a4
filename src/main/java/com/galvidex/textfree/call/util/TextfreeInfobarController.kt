/*
 * Keeps the microphone and phone permission infobars in step with the current permission state by
 * creating or deleting them. Each check launches its own coroutine on the injected connection
 * dispatcher. The call returns at once, and the infobar changes later. The same use cases and
 * dispatcher are also passed to the InfobarController base. Voicemail infobar state changes are
 * ignored here.
 */
package com.galvidex.textfree.call.util

import android.os.Build
import android.Manifest
import android.app.NotificationManager
import com.galvidex.common.beans.UserProfile
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.inbox.usecases.CreateInfoBarUseCase
import com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.textfree.call.util.helpers.InfobarController
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.validation.ValidationUtils
import account.api.AccountRepository
import app.infobar.InfoBars
import resources.R
import app.ui.StringProvider
import qualifier.ConnectionQualifier
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Infobar controller class implemented by Textfree.
 */
@Singleton
class TextfreeInfobarController @Inject constructor(
    private val stringProvider: StringProvider,
    private val permissionChecker: PermissionChecker,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val sdkChecker: SdkChecker,
    profile: UserProfile,
    accountUtils: AccountUtils,
    validationUtils: ValidationUtils,
    private val deleteInfoBarUseCase: DeleteInfoBarUseCase,
    private val createInfoBarUseCase: CreateInfoBarUseCase,
    notificationManager: NotificationManager,
    accountRepository: AccountRepository,
) : InfobarController(
    profile,
    stringProvider,
    permissionChecker,
    accountUtils,
    validationUtils,
    deleteInfoBarUseCase,
    createInfoBarUseCase,
    coroutineDispatcher,
    notificationManager,
    accountRepository
) {

    override fun showMicrophonePermissionRequiredInfobarIfNeeded() {
        // The new scope is not stored, so this coroutine cannot be cancelled from this class.
        // Overlapping calls each run their own check.
        CoroutineScope(coroutineDispatcher).launch {
            if (!permissionChecker.hasNoneGranted(Manifest.permission_group.MICROPHONE)) {
                createInfoBarUseCase(
                    InfoBars.microphonePermission,
                    stringProvider.getString(R.string.microphone_permission_required)
                )
            } else {
                // Deleting here removes an infobar left from an earlier check once the permission
                // state has changed.
                deleteInfoBarUseCase(InfoBars.microphonePermission)
            }
        }
    }

    override fun showPhonePermissionRequiredInfobarIfNeeded() {
        CoroutineScope(coroutineDispatcher).launch {
            // && short-circuits, so below API 23 (M) the permission is never queried. The else
            // branch deletes the phone infobar on those versions whatever the permission state.
            if (sdkChecker.isAtLeastApi(Build.VERSION_CODES.M) && !permissionChecker.areAllGranted(Manifest.permission.READ_PHONE_STATE)) {
                createInfoBarUseCase(
                    InfoBars.phonePermission,
                    stringProvider.getString(R.string.phone_permission_required)
                )
            } else {
                deleteInfoBarUseCase(InfoBars.phonePermission)
            }
        }
    }

    /**
     * The voicemail infobar is never created or removed by this override, whichever value is
     * passed.
     */
    override fun onVoiceMailInfoBarStateChanged(enabled: Boolean) {
        /* no op */
    }
}
