/*
 * Runs contact sync work in the background, one intent action at a time: onHandleIntent picks a
 * chain of operations by the action string, and each operation is given the same application
 * context and shared TimeLogger from onCreate. The static request methods queue these actions
 * through startAction, and requestContactSync queues addresses, then names and pictures, then mime
 * type injection, in that order. Each handled action is logged with how long it took.
 */
package com.galvidex.textfree.call.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import debug.Assertions;
import com.assertion.AssertConfig;
import com.galvidex.common.logger.Logger;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.app.BaseIntentService;
import com.galvidex.textfree.call.contacts.ops.ContactAddressCleanupOperation;
import com.galvidex.textfree.call.contacts.ops.ContactAddressDedupOperation;
import com.galvidex.textfree.call.contacts.ops.ContactAddressesSyncOperation;
import com.galvidex.textfree.call.contacts.ops.FavoriteContactAddressesOperation;
import com.galvidex.textfree.call.contacts.ops.InjectCustomMimetypesOperation;
import com.galvidex.textfree.call.contacts.ops.NativeContactNamesOperation;
import com.galvidex.textfree.call.contacts.ops.NativeContactPicturesOperation;
import com.galvidex.textfree.call.contacts.ops.RequeryInternationalNumbersOperation;
import com.galvidex.textfree.call.messages.NativeCommunicationsSyncService;
import com.galvidex.textfree.call.util.BundleBuilder;
import com.galvidex.textfree.call.util.helpers.AppUtils;

public class ContactsSyncService extends BaseIntentService {

    /**
     * Application context set in onCreate and passed to every operation, so onCreate must run
     * before any intent is handled.
     */
    private Context appContext;
    /**
     * One TimeLogger shared by all operations this service runs, so their timing entries end up in
     * a single log.
     */
    private Logger.TimeLogger logger;

    public ContactsSyncService() {
        super(ContactsSyncService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = this.getApplicationContext();
        logger = new Logger.TimeLogger("ContactsSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents that are null or have an empty action are dropped without any work or logging.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            super.onHandleIntent(intent);
            // When the extra is absent this is false, and then the forced reload in the
            // names-and-pictures branch can never run.
            boolean contentChanged = intent.getBooleanExtra("key_contact_detail_sync_state_start", false);
            Logger.getInstance().info("ContactsSyncService handling "
                    + (contentChanged ? "change" : "non-change") + " triggered action:"
                    + intent.getAction());
            // Wall-clock start time. For example, a start at 1000 and an end at 1250 is logged as
            // 250ms.
            long startTime = System.currentTimeMillis();

            switch (intent.getAction()) {
                // loads phone contact phone numbers and deletes duplicates
                case "load_native_contact_addresses":
                    // Addresses are loaded before dedup runs so that dedup sees the fresh rows.
                    // The messages sync is requested only after both have finished.
                    new ContactAddressesSyncOperation().initialize(this.appContext, this.logger).execute();

                    new ContactAddressDedupOperation().initialize(this.appContext, this.logger).execute();

                    NativeCommunicationsSyncService.requestSync(appContext);

                    break;
                // loads phone contact names and picture. call this only when there is a change in contact detail content uri.
                case "load_native_contact_names_and_pictures":
                    // all three operations always run
                    boolean dataLoaded;
                    dataLoaded = (((NativeContactNamesOperation) new NativeContactNamesOperation()
                            .initialize(this.appContext, this.logger)).execute());
                    // The right side of |= is always evaluated, so the pictures operation runs
                    // even when the names operation already returned true.
                    dataLoaded |= (((NativeContactPicturesOperation) new NativeContactPicturesOperation()
                            .initialize(this.appContext, this.logger)).execute());

                    // The cleanup result is kept apart from dataLoaded and only feeds the fallback
                    // check below.
                    boolean empty = (((ContactAddressCleanupOperation) new ContactAddressCleanupOperation()
                            .initialize(this.appContext, this.logger)).execute());

                    // The fallback runs only when all three results are false and the intent
                    // carried the change flag. It then reruns the full address, dedup, names,
                    // pictures and cleanup chain in that order.
                    if (!dataLoaded && !empty && contentChanged) {
                        // if no data was loaded and no data was removed and a content change has been received,
                        // chances are we need to force load contacts and we do that here
                        new ContactAddressesSyncOperation().initialize(this.appContext, this.logger).execute();
                        new ContactAddressDedupOperation().initialize(this.appContext, this.logger).execute();
                        new NativeContactNamesOperation().initialize(this.appContext, this.logger).execute();
                        new NativeContactPicturesOperation().initialize(this.appContext, this.logger).execute();
                        new ContactAddressCleanupOperation().initialize(this.appContext, this.logger).execute();
                    }
                    break;
                case "mark_as_favorite_native_contact_addresses":
                    // The id array is passed unchanged from the extra that
                    // requestFavoriteAddressesSync stores. If the extra is missing, it is null.
                    new FavoriteContactAddressesOperation(
                            intent.getStringArrayExtra("key_contact_address_id_to_be_excluded"))
                                    .initialize(this.appContext, this.logger).execute();
                    break;
                case "inject_custom_mime_types":
                    // Check to see if we have permissions to do this
                    if (this.appContext.checkCallingOrSelfPermission(
                            "android.permission.MANAGE_ACCOUNTS") != PackageManager.PERMISSION_GRANTED
                            || this.appContext.checkCallingOrSelfPermission(
                                    "android.permission.AUTHENTICATE_ACCOUNTS") != PackageManager.PERMISSION_GRANTED
                            || this.appContext.checkCallingOrSelfPermission(
                                    "android.permission.READ_SYNC_SETTINGS") != PackageManager.PERMISSION_GRANTED
                            || this.appContext.checkCallingOrSelfPermission(
                                    "android.permission.WRITE_SYNC_SETTINGS") != PackageManager.PERMISSION_GRANTED) {
                        // Exits the switch without injecting anything if any one of the four
                        // permissions is missing. The timing log after the switch is still
                        // written.
                        break;
                    }

                    // If permissions are good, set up the sync for the "Call via" and "Text via" contact detail rows
                    InjectCustomMimetypesOperation mimeTypeComponentCall;
                    InjectCustomMimetypesOperation mimeTypeComponentText;

                    // Both variables are read from the same component key, so the call kind and
                    // the text kind are handled by whatever object that key holds.
                    mimeTypeComponentCall = (InjectCustomMimetypesOperation) AppUtils.components
                            .get(R.string.component_custom_mimetype_inject_operation);
                    mimeTypeComponentText = (InjectCustomMimetypesOperation) AppUtils.components
                            .get(R.string.component_custom_mimetype_inject_operation);

                    Assertions.assertTrue(AssertConfig.ENABLED && mimeTypeComponentCall != null,
                            "injectCustomMimetypesOperation should not be null here");
                    Assertions.assertTrue(AssertConfig.ENABLED && mimeTypeComponentText != null,
                            "injectCustomMimetypesOperation should not be null here");

                    // The call rows are set up and executed first. The text setup follows only
                    // after the call execute has returned, so if both lookups give the same
                    // instance, its kind is switched only after the call pass is done.
                    if (mimeTypeComponentCall != null) {
                        mimeTypeComponentCall
                        .initialize(this.appContext, this.logger, InjectCustomMimetypesOperation.EnumMimeTypeKind.CALL)
                        .execute();
                    }

                    if (mimeTypeComponentText != null) {
                        mimeTypeComponentText
                        .initialize(this.appContext, this.logger, InjectCustomMimetypesOperation.EnumMimeTypeKind.TEXT)
                        .execute();
                    }
                    break;
                case "requery_international_numbers":
                    new RequeryInternationalNumbersOperation().initialize(this.appContext, this.logger).execute();
                    break;
            }

            // This log runs for every non-empty action, including unknown actions, which match no
            // case and do no work.
            long endTime = System.currentTimeMillis();
            Logger.getInstance().info("ContactsSyncService handled action:"
                    + intent.getAction() + " in " + (endTime - startTime) + "ms");
        }
    }

    /**
     * Queues three actions with null extras, so contentChanged is false for the names-and-pictures
     * action started here.
     */
    public static void requestContactSync(Context context) {
        startAction(context, "load_native_contact_addresses", null, ContactsSyncService.class);
        startAction(context,
                "load_native_contact_names_and_pictures", null, ContactsSyncService.class);

        // Queue up the custom mime types sync as well
        startAction(context, "inject_custom_mime_types", null, ContactsSyncService.class);
    }

    /**
     * Wraps the ids in a bundle under the same key that the favorite case reads back in
     * onHandleIntent.
     */
    public static void requestFavoriteAddressesSync(Context context, String[] addressIds) {
        startAction(context, "mark_as_favorite_native_contact_addresses", new BundleBuilder()
        .putStringArray("key_contact_address_id_to_be_excluded", addressIds).build(), ContactsSyncService.class);
    }

    /**
     * Queues a single requery action with null extras.
     */
    public static void requestInternationalNumbersRequery(Context context) {
        startAction(context, "requery_international_numbers", null, ContactsSyncService.class);
    }

}
