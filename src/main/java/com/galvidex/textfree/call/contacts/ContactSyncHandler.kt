/*
 * Schedules contact sync jobs on its executor through PingerLimitedJobHandler. The work is done by
 * two runnables, SyncContactNamesRunnable and SyncContactDetailsRunnable, each built fresh per
 * request from the same injected helpers and handed this handler and a tag logger.
 * syncContactNames and syncContactDetails each queue one runnable with the caller's context.
 * startSyncAddressesAndDetails queues both runnables with the application context after an
 * optional permission check. Names go through enqueueFirst and details through enqueue, except in
 * a full sync, where both use enqueueFirst.
 */
package com.galvidex.textfree.call.contacts

import android.app.Application
import android.content.Context
import com.galvidex.base.media.cache.ProfilePictureCache
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.contacts.runnable.LoadNativeContactNamesAndPicturesTask as SyncContactDetailsRunnable
import com.galvidex.textfree.call.contacts.runnable.LoadNativeContactAddressesTask as SyncContactNamesRunnable
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.util.coredb.CursorController
import com.galvidex.textfree.call.util.helpers.ContactNameSyncHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import app.conversation4.ConversationIdSource as NativeRawContactSyncExclusionIdProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Handles contact synchronization tasks.
 */
@Singleton
open class ContactSyncHandler @Inject constructor(
    private val application: Application,
    executorService: ContactSyncHandlerExecutor,
    private val contactNameSyncHelper: ContactNameSyncHelper,
    private val applicationPreferences: ApplicationPreferences,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val permissionChecker: PermissionChecker,
    private val cursorController: CursorController,
    private val textfreeGateway: TextfreeGateway,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val nativeRawContactSyncExclusionIdProvider: NativeRawContactSyncExclusionIdProvider,
    private val profilePictureCache: ProfilePictureCache,
    private val pingerLogger: PingerLogger,
) : PingerLimitedJobHandler(executorService) {

    /**
     * Logger for this class.
     */
    private val logger = pingerLogger.createTagLogger("ContactSyncHandler")

    /**
     * Enqueue a runnable to sync contact names.
     *
     * @param context The context to be used.
     */
    fun syncContactNames(context: Context) {
        // Uses enqueueFirst rather than the enqueue that syncContactDetails uses, and passes the
        // caller's context straight into the runnable.
        enqueueFirst(
            SyncContactNamesRunnable(
                context = context,
                timeLogger = logger,
                applicationPreferences = applicationPreferences,
                contactSyncHandler = this,
                phoneNumberHelper = phoneNumberHelper,
                cursorController = cursorController,
                textfreeGateway = textfreeGateway,
                crashlyticsLogger = crashlyticsLogger,
                nativeRawContactSyncExclusionIdProvider = nativeRawContactSyncExclusionIdProvider,
            )
        )
    }

    /**
     * Enqueue a runnable to sync contact details.
     *
     * @param context The context to be used.
     */
    fun syncContactDetails(context: Context) {
        // Each call builds a new runnable holding this handler and the caller's context, with
        // triggeredByChange false, as in startFullSync.
        enqueue(
            SyncContactDetailsRunnable(
                contactNameSyncHelper = contactNameSyncHelper,
                context = context,
                timeLogger = logger,
                triggeredByChange = false,
                applicationPreferences = applicationPreferences,
                contactSyncHandler = this,
                phoneNumberHelper = phoneNumberHelper,
                cursorController = cursorController,
                textfreeGateway = textfreeGateway,
                crashlyticsLogger = crashlyticsLogger,
                exclusionIdProviderNativeRaw = nativeRawContactSyncExclusionIdProvider,
                profilePictureCache = profilePictureCache,
            )
        )
    }

    /**
     * Start synchronization of contact addresses and details.
     *
     * @param checkPermission Whether to check for contact permissions.
     */
    fun startSyncAddressesAndDetails(checkPermission: Boolean = true) {
        // The default is true: without the contacts permission group, the call returns silently
        // and nothing is queued. Passing false skips the check entirely.
        if (checkPermission) {
            // The check is on the contacts permission group string, not on a single permission.
            if (permissionChecker.hasPermission("android.permission-group.CONTACTS")) {
                // The application is passed as the context, so no caller context takes part in a
                // full sync.
                startFullSync(application)
            }
        } else {
            startFullSync(application)
        }
    }

    /**
     * Builds both runnables against the given context with triggeredByChange false, the same
     * settings the single-task methods use.
     */
    private fun startFullSync(context: Context) {

        // Names are submitted first and details second, both through enqueueFirst; swapping the
        // two calls changes which runnable enqueueFirst receives last.
        enqueueFirst(
            SyncContactNamesRunnable(
                context = context,
                timeLogger = logger,
                applicationPreferences = applicationPreferences,
                contactSyncHandler = this,
                phoneNumberHelper = phoneNumberHelper,
                cursorController = cursorController,
                textfreeGateway = textfreeGateway,
                crashlyticsLogger = crashlyticsLogger,
                nativeRawContactSyncExclusionIdProvider = nativeRawContactSyncExclusionIdProvider,
            )
        )

        // Uses the same arguments that syncContactDetails builds, including the shared
        // exclusion-id provider and profile picture cache.
        enqueueFirst(
            SyncContactDetailsRunnable(
                contactNameSyncHelper = contactNameSyncHelper,
                context = context,
                timeLogger = logger,
                triggeredByChange = false,
                applicationPreferences = applicationPreferences,
                contactSyncHandler = this,
                phoneNumberHelper = phoneNumberHelper,
                cursorController = cursorController,
                textfreeGateway = textfreeGateway,
                crashlyticsLogger = crashlyticsLogger,
                exclusionIdProviderNativeRaw = nativeRawContactSyncExclusionIdProvider,
                profilePictureCache = profilePictureCache,
            )
        )
    }
}
