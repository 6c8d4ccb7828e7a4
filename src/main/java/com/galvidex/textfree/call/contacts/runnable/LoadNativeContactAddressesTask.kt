/*
 * Syncs device contacts' phone addresses and then email addresses into the app as a background
 * task. Each sync operation is built fresh from the same injected dependencies, prepared with the
 * context, time logger and crash logger, and then executed. Both run one after the other inside a
 * single try, so phone sync always comes first. An exception from either one is recorded instead
 * of escaping the task.
 */
package com.galvidex.textfree.call.contacts.runnable

import android.content.Context
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.app.BackgroundTask
import com.galvidex.textfree.call.contacts.ContactSyncHandler
import com.galvidex.textfree.call.contacts.ops.EmailAddressSyncOperation
import com.galvidex.textfree.call.contacts.ops.PhoneAddressSyncOperation
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.util.coredb.CursorController
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import app.conversation4.ConversationIdSource

/**
 * A BackgroundTask that handles syncing native contacts phone & email addresses from device to TextFree.
 *
 */
class LoadNativeContactAddressesTask(
        private val context: Context,
        private val timeLogger: PingerLogger.LogMessageListener,
        private val applicationPreferences: ApplicationPreferences,
        private val contactSyncHandler: ContactSyncHandler,
        private val phoneNumberHelper: PhoneNumberHelper,
        private val cursorController: CursorController,
        private val textfreeGateway: TextfreeGateway,
        private val crashlyticsLogger: CrashlyticsLogger,
        private val nativeRawContactSyncExclusionIdProvider: ConversationIdSource)
    : BackgroundTask {

    /**
     * Constant name that identifies this task to whatever runs BackgroundTasks; it does not depend
     * on any constructor argument.
     */
    override fun getTaskName() = "load_native_contact_addresses"

    /**
     * Both operations run synchronously on the calling thread. Because they share one try block,
     * an exception thrown while preparing or executing the phone sync skips the email sync
     * entirely. The results of execute are ignored here.
     */
    override fun run() {
        try {

            // Operations related to Phone Address Addressables
            PhoneAddressSyncOperation(
                    applicationPreferences,
                    phoneNumberHelper,
                    contactSyncHandler,
                    cursorController,
                    textfreeGateway,
                    crashlyticsLogger,
                    nativeRawContactSyncExclusionIdProvider)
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
                    nativeRawContactSyncExclusionIdProvider)
                    .prepare(context, timeLogger, crashlyticsLogger)
                    .execute()

        } catch (e: Exception) {
            // Only Exception subclasses are caught and reported, so run returns normally after any
            // such failure; an Error thrown by either operation still propagates to the caller.
            crashlyticsLogger.recordException(e)
        }
    }

}
