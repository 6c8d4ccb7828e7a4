/*
 * Creates a Runnable that migrates stored app state when the version code moves from
 * affectedVersion to latestVersionCode. Each step is guarded by affectedVersion < N &&
 * latestVersionCode >= N, so it runs only when the upgrade crosses version N. The steps run in
 * ascending N within one pass, so a jump across many versions applies every crossed step in order.
 * FCM preferences are cleared at the start of every upgrade, and rate-us preferences are reset at
 * the end. The injected preferences, gateways and loggers are used only inside that pass, apart
 * from the protected clearNotificationFlag helper.
 */
package com.galvidex.textfree.call.app.upgrade.legacy;

import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.logger.OldLogZipper;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.PersistentPreferences;
import com.galvidex.common.store.SharedPreferencesWrapper;
import com.galvidex.common.store.preferences.ObriTraPreferences;
import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.common.store.preferences.FcmPreferences;
import com.galvidex.common.store.preferences.NotificationsPreferences;
import com.galvidex.common.store.preferences.UserPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentNotificationsPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentRateUsPreferences;
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.app.upgrade.legacy.usecase.DeleteContactAddressesWithOnlyEmail;
import com.galvidex.textfree.call.configuration.ConfigurationRequestHandler;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.db.textfree.CommunicationItemsDaoGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.logging.BrazeWrapper;
import com.galvidex.textfree.call.logging.PingerBrazeLogger;
import com.galvidex.textfree.call.logging.braze.AbstractBrazeAccountAttributesLogger;
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.PstnRedirectManager;
import com.galvidex.textfree.call.util.file.AudioFileHandler;
import com.galvidex.textfree.call.util.helpers.BSMInfoHelper;
import com.galvidex.textfree.call.util.helpers.RingtoneHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.unifiedlogger.logging.UnifiedLogger;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.PingerFileProvider;

import java.io.File;
import java.util.logging.Level;

import javax.inject.Inject;

import toothpick.Lazy;

import resources.SettingsFragmentProvider;

import threads.BsmThreadGateway;

import app.ui.StringProvider;

import analytics.AnalyticsKeys;

import bsm.BsmSourceHolder;

import requests.UpgradeRequest;

import debug.Assertions;

@Deprecated
public abstract class LegacyCommonUpgradeHandler implements UpgradeHandler {

    @Inject
    TFService tfService;

    @Inject
    PstnRedirectManager pstnRedirectManager;

    /**
     * Preferences marked with the persistent qualifier. Only the FMS start date and the FMS lite
     * flag are read from them here.
     */
    @PersistentPreferences
    @Inject
    SharedPreferencesWrapper sPersistentPreferences;

    @Inject
    TextfreeGateway textfreeGateway;

    @Inject
    ProfileUpdater profileUpdater;

    @Inject
    RingtoneHelper ringtoneHelper;

    @Inject
    PingerLogger pingerLogger;

    @Inject
    BSMInfoHelper bsmInfoHelper;

    @Inject
    UserProfile profile;

    @Inject
    TextConverter textConverter;

    @Inject
    UserPreferences userPreferences;

    @Inject
    CommunicationPreferences communicationPreferences;

    @Inject
    PingerDateUtils pingerDateUtils;

    @Inject
    Context context;

    @Inject
    CrashlyticsLogger crashlyticsLogger;

    @Inject
    ObriTraPreferences obriTraPreferences;

    @Inject
    NotificationsPreferences notificationsPreferences;

    @Inject
    RefreshNotificationDismissalTimestamp refreshNotificationDismissalTimestamp;

    @Inject
    OldLogZipper oldLogZipper;

    @Inject
    PersistentLoggingPreferences persistentLoggingPreferences;

    @Inject
    UnifiedLogger unifiedLogger;

    @Inject
    CommunicationItemsDaoGateway communicationItemsDaoGateway;

    @Inject
    PingerFileProvider pingerFileProvider;

    @Inject
    FileHandler fileHandler;

    @Inject
    ConfigurationRepository configurationRepository;

    @Inject
    ConfigurationRequestHandler configurationRequestHandler;

    @Inject
    BsmThreadGateway bsmThreadGateway;

    @Inject
    FcmPreferences fcmPreferences;

    @Inject
    AudioFileHandler audioFileHandler;

    @Inject
    protected PingerBrazeLogger pingerBrazeLogger;

    @Inject
    protected AbstractBrazeAccountAttributesLogger brazeAccountAttributesLogger;

    @Inject
    protected BSMGateway bsmGateway;

    @Inject
    StringProvider stringProvider;

    @Inject
    PersistentDevicePreferences persistentDevicePreferences;

    @Inject
    PersistentRateUsPreferences persistentRateUsPreferences;

    @Inject
    PersistentApplicationPreferences persistentApplicationPreferences;

    @Inject
    BrazeWrapper brazeWrapper;

    @Inject
    PersistentCommunicationPreferences persistentCommunicationPreferences;

    /**
     * Lazy, so the use case is resolved only when the 235 step actually runs.
     */
    @Inject
    Lazy<DeleteContactAddressesWithOnlyEmail> deleteContactAddressesWithOnlyEmail;

    @Inject
    PersistentNotificationsPreferences persistentNotificationsPreferences;

    @Inject
    AnalyticsWrapper analyticsWrapper;

    /**
     * Example: affectedVersion 300 and latestVersionCode 310 run the 306, 309 and 310 steps. The
     * 300 step is skipped because 300 < 300 is false.
     */
    private void upgradeFromVersion(int affectedVersion, int latestVersionCode) {
        pingerLogger.log("Upgrading version code: [" + affectedVersion + " -> " + latestVersionCode + "] !!");

        // clean FCM preferences for every upgrade.
        fcmPreferences.clear();

        if (affectedVersion < 235 && latestVersionCode >= 235) {
            pingerLogger.log(Level.INFO, "Removing contacts with only email address at upgrade from " + affectedVersion + " to " + latestVersionCode);
            // Deletes contact addresses whose only value is an email address.
            deleteContactAddressesWithOnlyEmail.get().deleteContactAddressesWithOnlyEmail();
        }
        //Fix to move the send calls to voicemail flag
        if (affectedVersion < 238 && latestVersionCode >= 238) {
            pingerLogger.log("getUpgradeRunnable: Porting the send calls to voicemail flag");
            // Only an enabled old flag is ported. A disabled flag leaves the redirect state
            // untouched.
            if (userPreferences.isSendCallsToVoicemailEnabled()) {
                pstnRedirectManager.setRedirectEnabled(PstnRedirectManager.RedirectType.FORWARD_CALLS_TO_VOICEMAIL, true);
            }
        }
        if (affectedVersion < 239 && latestVersionCode >= 239) {
            ringtoneHelper.migrateRingtones();
        }
        if (affectedVersion < 249 && latestVersionCode >= 249) {
            String contactAccountType = context.getString(SettingsFragmentProvider.contact_sync_account_type);
            String accountName = context.getString(SettingsFragmentProvider.contact_sync_account_name);
            // Removes the raw contacts that match both the sync account name and the sync account
            // type from resources.
            context.getContentResolver().delete(
                    ContactsContract.RawContacts.CONTENT_URI,
                    ContactsContract.RawContacts.ACCOUNT_NAME + " = ? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?",
                    new String[]{accountName, contactAccountType});
        }
        if (affectedVersion < 252 && latestVersionCode >= 252) {
            textfreeGateway.applyUpgrade252();
        }
        if (affectedVersion < 269 && latestVersionCode >= 269) {
            textfreeGateway.applyUpgrade269();
        }
        if (affectedVersion < 272 && latestVersionCode >= 272) {
            unifiedLogger.onAppUpgraded();
        }
        if (affectedVersion < 278 && latestVersionCode >= 278) {
            // -1 means no since timestamp is stored. Otherwise the timestamp is formatted, and
            // only if the result is a valid date is it saved as the since date and the since flag
            // cleared.
            long since = communicationPreferences.getSinceTimestamp();
            if (since != -1) {
                try {
                    String sinceDate = pingerDateUtils.formatDate(since);
                    if (pingerDateUtils.isValidDate(sinceDate)) {
                        communicationPreferences.setSinceDate(sinceDate);
                        communicationPreferences.setSinceFlag(false);
                    }
                } catch (Throwable tr) {
                    Assertions.check(false, "Upgrade Since date invalid " + since);
                    crashlyticsLogger.log("Upgrade Since date invalid " + since);
                    crashlyticsLogger.logException(new Exception("Upgrade Communications since invalid"));
                }
            }
            // The profile refresh happens only for a logged-in user.
            if (tfService.isLoggedIn()) {
                profileUpdater.updateProfile(true);
            }
        }
        if (affectedVersion < 285 && latestVersionCode >= 285) {
            // Both 285 changes run, first before second.
            textfreeGateway.applyFirstUpgrade285();
            textfreeGateway.applySecondUpgrade285();
        }

        if (affectedVersion < 289 && latestVersionCode >= 289) {
            // Local preferences are reset before the sync, so the sync starts from a clean state.
            obriTraPreferences.reset();
            tfService.syncObriTra();
            if (pstnRedirectManager.isRedirectEnabled(PstnRedirectManager.RedirectType.FORWARD_CALLS_TO_VOICEMAIL)) {
                // Recreates the voicemail info bar when forwarding to voicemail is on, including a
                // setting ported by the 238 step in the same pass.
                bsmInfoHelper.addClientInfoBar(BsmSourceHolder.sources.getVoicemailSource(),
                        context.getString(SettingsFragmentProvider.send_calls_to_voicemail));
            }
        }

        // This guard uses <, so an upgrade starting at exactly 293 skips the step.
        if (affectedVersion < 293 && latestVersionCode >= 293) {
            if (bsmInfoHelper.hasClientInfoBar(BsmSourceHolder.sources.getAutoReplySource().getId())) {
                // The auto-reply bar is re-added only if one already exists, which refreshes its
                // text from the current profile message and type.
                bsmInfoHelper.addClientInfoBar(BsmSourceHolder.sources.getAutoReplySource(),
                        textConverter.formatAutoReply(profile.getAutoReplyMessage(), profile.getAutoReplyType()).toString());
            }
        }

        if (affectedVersion < 300 && latestVersionCode >= 300) {
            File toDelete = audioFileHandler.getOldRecordingFile();
            // Each old audio file is deleted only if it exists. An upgrade from below 300 to 306
            // or later runs fixPruningEntries twice, once here and once in the 306 step.
            if (toDelete.exists()) {
                fileHandler.delete(toDelete);
            }
            toDelete = audioFileHandler.getOldGreetingFile();
            if (toDelete.exists()) {
                fileHandler.delete(toDelete);
            }

            fixPruningEntries();
        }

        if (affectedVersion < 306 && latestVersionCode >= 306) {
            fixPruningEntries();
        }

        if (affectedVersion < 309 && latestVersionCode >= 309) {
            // Refreshes the existing no-data bar with the current resource text, and never adds it
            // if it is absent.
            if (bsmInfoHelper.hasClientInfoBar(BsmSourceHolder.sources.getNoDataSource().getId())) {
                bsmInfoHelper.addClientInfoBar(BsmSourceHolder.sources.getNoDataSource(), context.getString(SettingsFragmentProvider.no_data_connection));
            }
        }

        if (affectedVersion < 310 && latestVersionCode >= 310) {
            // Account attributes are sent at both 310 and 324, so an upgrade crossing both sends
            // them twice.
            brazeAccountAttributesLogger.logAccountAttributes();
        }

        if (affectedVersion < 320 && latestVersionCode >= 320) {
            pingerBrazeLogger.logEvent(AnalyticsKeys.Braze.DEFAULT_KEY);
        }

        if (affectedVersion < 324 && latestVersionCode >= 324) {
            brazeAccountAttributesLogger.logAccountAttributes();
        }

        if (affectedVersion < 331 && latestVersionCode >= 331) {
            oldLogZipper.zipOldLogs();
        }

        if (affectedVersion < 333 && latestVersionCode >= 333) {
            // Passes null as the folder argument to clearFolder.
            bsmGateway.clearFolder(null);
        }

        if (affectedVersion < 347 && latestVersionCode >= 347) {
            int updatedCount = textfreeGateway.ensureConversationItemAddresses();
            pingerLogger.log("Upgrading DB to ensure address is present for conversation item updated count = " + updatedCount);
            // TextUtils.isEmpty is true for null and for "", so in both cases the fallback id
            // becomes the primary id.
            if (TextUtils.isEmpty(persistentDevicePreferences.getPrimaryId())) {
                persistentDevicePreferences.setPrimaryId(persistentDevicePreferences.getFallbackId());
            }
        }

        if (affectedVersion < 378 && latestVersionCode >= 378) {
            // Copies the sync state from the communication preferences into the persistent
            // communication preferences.
            persistentCommunicationPreferences.setCommunicationsSyncState(communicationPreferences.getCommunicationsSyncState());
        }

        if (affectedVersion < 389 && latestVersionCode >= 389) {
            // Skipped when there is no user id. Otherwise the global logging setting and flag are
            // copied to that user.
            if (profile.getUserId() != null) {
                persistentLoggingPreferences.setUserSetting(profile.getUserId(), persistentLoggingPreferences.getGlobalSetting());
                persistentLoggingPreferences.setUserFlag(profile.getUserId(), persistentLoggingPreferences.getGlobalFlag());
            }
        }

        if (affectedVersion < 396 && latestVersionCode >= 396) {
            String fmsDate = getFmsStartDate();
            String fmsFlag = isFmsLiteEnabled() ? "true" : "false";
            // The flag is written as a bare JSON boolean and the date as a quoted string, giving
            // for example {"communications":{"fmsLiteEnabled":true,"fmsStartDate":"<stored
            // date>"}}. The result is saved locally before a fresh configuration is requested.
            String fmsValues = "{" + "\"communications\"" + ":{" +
                    "\"fmsLiteEnabled\"" + ":" + fmsFlag + "," +
                    "\"fmsStartDate\"" + ":" + "\"" + fmsDate + "\"" +
                    "}}";
            configurationRepository.saveConfiguration(fmsValues);
            configurationRequestHandler.requestConfiguration();
        }

        if (affectedVersion < 405 && latestVersionCode >= 405) {
            // Repair runs for both 405 and 407, so an upgrade crossing both repairs twice.
            communicationItemsDaoGateway.repairCommunicationItems();
        }

        if (affectedVersion < 407 && latestVersionCode >= 407) {
            communicationItemsDaoGateway.repairCommunicationItems();
        }

        if (affectedVersion < 412 && latestVersionCode >= 412) {
            new UpgradeRequest(true).send();
        }

        if (affectedVersion < 414 && latestVersionCode >= 414) {
            // The brand thread takes its id, name and URL placeholder from string resources, and
            // any pending promotion and its date are then cleared.
            bsmThreadGateway.createBrandThread(
                    stringProvider.getString(SettingsFragmentProvider.brand_id),
                    stringProvider.getString(SettingsFragmentProvider.brand_name),
                    stringProvider.getString(SettingsFragmentProvider.braze_url_placeholder));

            persistentApplicationPreferences.setPendingPromotion(null);
            persistentApplicationPreferences.setPendingPromotionDate(null);
        }
        if (affectedVersion < 417 && latestVersionCode >= 417) {
            // ensure google advertising id is set in braze
            if (persistentApplicationPreferences.getAdvertisingId() != null) {
                brazeWrapper.getBraze().setGoogleAdvertisingId(persistentApplicationPreferences.getAdvertisingId(), true);
            }
        }

        if (affectedVersion < 427 && latestVersionCode >= 427) {
            // Each client info bar is deleted only if it exists.
            if (bsmInfoHelper.hasClientInfoBar("auto_reply_on_client_generated_id")) {
                bsmInfoHelper.deleteClientInfoBar("auto_reply_on_client_generated_id");
            }

            if (bsmInfoHelper.hasClientInfoBar("call_auto_reply_on_client_generated_id")) {
                bsmInfoHelper.deleteClientInfoBar("call_auto_reply_on_client_generated_id");
            }
        }
        // Runs after every step on every upgrade, whatever the versions are.
        persistentRateUsPreferences.reset();
    }

    /**
     * Runs the gateway's pruning fix. A null or zero count does nothing. A positive count resets
     * the notification dismissal timestamp to 0 and refreshes it, so notifications are
     * re-evaluated against the repaired entries.
     */
    private void fixPruningEntries() {
        Integer counted = textfreeGateway.fixPruning();

        if (counted != null && counted > 0) {
            pingerLogger.log("fixed pruning " + counted + " entries");

            notificationsPreferences.setDismissalTimestamp(0);
            refreshNotificationDismissalTimestamp.refresh();
        }
    }

    /**
     * Turns off the message preview setting, writing only when it is currently on.
     */
    protected void clearNotificationFlag() {
        if (persistentNotificationsPreferences.isShowPreviewMessage()) {
            persistentNotificationsPreferences.setShowPreviewMessage(false);
        }
    }

    /**
     * @return fms start date
     */
    private String getFmsStartDate() {
        // Falls back to the literal default when no start date is stored.
        return sPersistentPreferences.getString("fms_start_date", "2018-09-20 00:00:00");
    }

    private boolean isFmsLiteEnabled() {
        // Treated as disabled when nothing is stored.
        return sPersistentPreferences.getBoolean("is_fms_lite_enabled", false);
    }

    /**
     * @param affectedVersion   version code to upgrade from
     * @param latestVersionCode version code to upgrade to
     * @return the upgradeRunnable which contains the instructions to be run at upgrade time
     */
    @Override
    public Runnable createUpgradeRunnable(int affectedVersion, int latestVersionCode) {
        // Nothing runs until the caller runs the Runnable, so the caller decides on which thread
        // and when the migration happens.
        return () -> upgradeFromVersion(affectedVersion, latestVersionCode);
    }
}
