/*
 * Syncs device contact names, profile pictures and organization names into the app, then tells
 * listeners the work is done. Each of the three operations is constructed, prepared with the
 * context, time logger and crash logger, and executed in that order. Its result is read as a
 * Boolean, with null treated as false. When all three report false and the task was started by a
 * change, the phone and email address syncs run, followed by the three name, picture and
 * organization syncs again. Nothing here catches exceptions, so a failure in any operation ends
 * run before the completion message is posted.
 */
package com.galvidex.textfree.call.contacts.runnable

import android.content.Context
import com.galvidex.base.media.cache.ProfilePictureCache
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.app.BackgroundTask
import com.galvidex.textfree.call.contacts.ContactSyncHandler
import com.galvidex.textfree.call.contacts.ops.ContactNameSyncOperation as ContactsNameSyncOperation
import com.galvidex.textfree.call.contacts.ops.OrganizationNamesSync as ContactsOrganizationSyncOperation
import com.galvidex.textfree.call.contacts.ops.ProfilePicturesSync as ContactsPictureSyncOperation
import com.galvidex.textfree.call.contacts.ops.EmailAddressSyncOperation
import com.galvidex.textfree.call.contacts.ops.PhoneAddressSyncOperation
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.util.coredb.CursorController
import com.galvidex.textfree.call.util.helpers.ContactNameSyncHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import app.conversation4.ConversationIdSource

/**
 * A BackgroundTask that handles syncing native contacts from device to TextFree.
 *
 */
class LoadNativeContactNamesAndPicturesTask(
        private val contactNameSyncHelper: ContactNameSyncHelper,
        private val context: Context,
        private val timeLogger: PingerLogger.LogMessageListener,
        private val triggeredByChange: Boolean,
        private val applicationPreferences: ApplicationPreferences,
        private val contactSyncHandler: ContactSyncHandler,
        private val phoneNumberHelper: PhoneNumberHelper,
        private val cursorController: CursorController,
        private val textfreeGateway: TextfreeGateway,
        private val crashlyticsLogger: CrashlyticsLogger,
        private val exclusionIdProviderNativeRaw: ConversationIdSource,
        private val profilePictureCache: ProfilePictureCache)
    : BackgroundTask {

    /**
     * Constant task name; unlike the work done in run, it does not depend on triggeredByChange.
     */
    override fun getTaskName() = "load_native_contact_names_and_pictures"

    /**
     * Each execute result goes through `as Boolean?` and then `?: false`. A null result therefore
     * counts as false, while a non-null result that is not a Boolean throws ClassCastException and
     * stops the task. For example, name sync returning null, picture sync returning false and
     * organization sync returning true gives false, false, true. Because one result is true, the
     * second pass is skipped and the task goes straight to posting message 2071.
     */
    override fun run() {
        // Operations related to Contact Names
        val nameResult = ContactsNameSyncOperation(
                contactNameSyncHelper,
                cursorController,
                textfreeGateway,
                phoneNumberHelper,
                crashlyticsLogger)
                .prepare(context, timeLogger, crashlyticsLogger)
                .execute() as Boolean?
                ?: false

        // Operations related to Profile Pictures
        val pictureResult = ContactsPictureSyncOperation(
                cursorController,
                textfreeGateway,
                profilePictureCache)
                .prepare(context, timeLogger, crashlyticsLogger)
                .execute() as Boolean?
                ?: false

        // Operations related to organization names
        val organizationResult = ContactsOrganizationSyncOperation(
                cursorController,
                textfreeGateway)
                .prepare(context, timeLogger, crashlyticsLogger)
                .execute() as Boolean?
                ?: false

        /**
         * If nothing has changed but the sync was triggered by a change, sync the addresses
         * and then the names, pictures and organization names again.
         */
        if (!nameResult && !pictureResult && !organizationResult && triggeredByChange) {
            // This branch is reached only when all three results are false and triggeredByChange
            // is true; a run with no triggering change never reaches it. Addresses are synced
            // first, before the name, picture and organization operations repeat. None of the
            // results from this second pass are checked. The later prepare calls are cast back to
            // their concrete operation classes, so prepare must return an instance of that class
            // or a ClassCastException is thrown.
            PhoneAddressSyncOperation(
                    applicationPreferences,
                    phoneNumberHelper,
                    contactSyncHandler,
                    cursorController,
                    textfreeGateway,
                    crashlyticsLogger,
                    exclusionIdProviderNativeRaw)
                    .prepare(context, timeLogger, crashlyticsLogger)
                    .execute()

            // Operations related to Email Address Addressables
            EmailAddressSyncOperation(
                    applicationPreferences,
                    phoneNumberHelper,
                    contactSyncHandler,
                    cursorController,
                    textfreeGateway,
                    crashlyticsLogger,
                    exclusionIdProviderNativeRaw)
                    .prepare(context, timeLogger, crashlyticsLogger)
                    .execute()

            // Operations related to Contact Names
            (ContactsNameSyncOperation(
                    contactNameSyncHelper,
                    cursorController,
                    textfreeGateway,
                    phoneNumberHelper,
                    crashlyticsLogger)
                    .prepare(context, timeLogger, crashlyticsLogger) as ContactsNameSyncOperation)
                    .execute()

            // Operations related to Profile Pictures
            (ContactsPictureSyncOperation(
                    cursorController,
                    textfreeGateway,
                    profilePictureCache)
                    .prepare(context, timeLogger, crashlyticsLogger) as ContactsPictureSyncOperation)
                    .execute()

            // Operations related to organization names
            (ContactsOrganizationSyncOperation(
                    cursorController,
                    textfreeGateway)
                    .prepare(context, timeLogger, crashlyticsLogger) as ContactsOrganizationSyncOperation)
                    .execute()
        }

        // Complete the updates
        RequestService.getInstance().postEmptyMessage(2071)
    }
}
