/*
 * Runs one-time data migrations when the app's version code changes from oldVersion to newVersion.
 * getUpgradeRunnable only wraps the work in a Runnable, and applyVersionUpgrades then walks a
 * fixed ascending list of thresholds. The step for a threshold N runs only when oldVersion < N and
 * newVersion >= N, so an upgrade that crosses several thresholds runs each crossed step in order.
 * The steps read and write the shared injected stores: preferences, databases, BSM values, Braze,
 * log and audio files. The FCM reset at the start and the rate-us reset at the end run on every
 * call. LegacyTextfreeUpgradeHandler runs all of these steps first, through
 * super.getUpgradeRunnable, and then adds its own.
 */
package com.galvidex.textfree.call.app;

import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;

import debug.Assertions;
import debug.BuildConfigFlags;

import braze.BrazeAttributeSet;

import bsm.BsmServerSettings;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.logger.OldLogZipper;
import com.galvidex.common.logger.PingerLogger;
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
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.beans.UserAccount;
import com.galvidex.textfree.call.configuration.ConfigurationRequestHandler;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.db.textfree.CommunicationItemsDaoGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.logging.BrazeWrapper;
import com.galvidex.textfree.call.logging.PingerBrazeLogger;
import com.galvidex.textfree.call.logging.braze.BrazeAccountAttributesLogger;
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.PstnRedirectManager;
import com.galvidex.textfree.call.util.file.AudioFileHandler;
import com.galvidex.textfree.call.util.helpers.BSMInfoHelper;
import com.galvidex.textfree.call.util.helpers.PushIdsConverter;
import com.galvidex.textfree.call.util.helpers.RingtoneHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.unifiedlogger.logging.UnifiedLogger;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.PingerFileProvider;

import java.io.File;
import java.util.logging.Level;

import javax.inject.Inject;

import logs.LogFileCollector;
import logs.LogUploader;

import requests.UpgradeRequest;

import app.ui.StringProvider;

import threads.BsmThreadDao;

/**
 * Base upgrade logic common to the app-specific upgrade handlers.
 *
 */
@Deprecated
public abstract class LegacyCommonUpgradeHandler implements UpgradeRunnableProvider {

    @Inject	StringProvider stringProvider;
    @Inject	PingerLogger pingerLogger;
    /**
     * The protected fields are also open to subclasses in other packages. The package-private
     * fields are reachable only inside this package, which includes LegacyTextfreeUpgradeHandler.
     */
    @Inject	protected PingerBrazeLogger pingerBrazeLogger;
    @Inject	UnifiedLogger unifiedLogger;
    @Inject	protected BSMGateway bsmGateway;
    @Inject	protected BrazeAccountAttributesLogger brazeAccountAttributesLogger;
    @Inject	FcmPreferences fcmPreferences;
    @Inject CommunicationPreferences communicationPreferences;
    @Inject UserPreferences userPreferences;
    @Inject	ObriTraPreferences obriTraPreferences;
    @Inject NotificationsPreferences notificationsPreferences;
    @Inject PersistentLoggingPreferences persistentLoggingPreferences;
    @Inject	PersistentNotificationsPreferences persistentNotificationsPreferences;
    @Inject	PersistentDevicePreferences	persistentDevicePreferences;
    @Inject	PersistentRateUsPreferences	persistentRateUsPreferences;
    @Inject	PushIdsConverter pushIdsConverter;
    @Inject	AnalyticsWrapper analyticsWrapper;
    @Inject	FileHandler	fileHandler;
    @Inject	ThreadHandler threadHandler;
    @Inject	RingtoneHelper ringtoneHelper;
    @Inject	PingerDateUtils pingerDateUtils;
    @Inject	AudioFileHandler audioFileHandler;
    @Inject	PstnRedirectManager pstnRedirectManager;
    @Inject	CrashlyticsLogger crashlyticsLogger;
    @Inject	TextfreeGateway textfreeGateway;
    @Inject	PingerFileProvider pingerFileProvider;
    /**
     * Profile of the current user. Its phone numbers feed the BSM phone-number rewrite at 293, and
     * its user id keys the per-user logging flags at 389.
     */
    @Inject	UserAccount tfProfile;
    @Inject	TextConverter textConverter;
    @Inject	ProfileUpdater profileUpdater;
    /**
     * Supplies the login state checked at 278 and the settings refresh at 289.
     * LegacyTextfreeUpgradeHandler also reads its legacy settings.
     */
    @Inject	TFService tfService;
    @Inject	Context context;
    @Inject	BSMInfoHelper bsmInfoHelper;
    @Inject	OldLogZipper oldLogZipper;
    @Inject	ConfigurationRequestHandler	configurationRequestHandler;
    @Inject	PersistentCommunicationPreferences persistentCommunicationPreferences;
    @Inject	ConfigurationRepository	configurationRepository;
    /**
     * Carries a qualifier annotation, so the injector looks this wrapper up by type plus a name
     * rather than by type alone. Only getFmsStartDate and isFmsLiteEnabled read it.
     */
    @com.galvidex.common.store.a_2
    @Inject SharedPreferencesWrapper sPersistentPreferences;
    @Inject	CommunicationItemsDaoGateway communicationItemsDaoGateway;
    @Inject	BrazeWrapper brazeWrapper;
    @Inject	PersistentApplicationPreferences persistentApplicationPreferences;
    @Inject	BsmThreadDao bsmThreadDao;
    @Inject	RefreshNotificationDismissalTimestamp refreshNotificationDismissalTimestamp;

    /**
     * Returns the work without running it, so nothing migrates until the caller invokes run(), on
     * whatever thread the caller uses. Because applyVersionUpgrades is private, this lambda always
     * runs this class's steps, even when a subclass reaches it through super.
     */
    @Override
    public Runnable getUpgradeRunnable(int oldVersion, int newVersion) {
        return () -> applyVersionUpgrades(oldVersion, newVersion);
    }

    /**
     * Example: with old 300 and new 310, the steps at 306, 309 and 310 run. The step at 300 is
     * skipped because 300 < 300 is false. With equal versions, only the two unconditional resets
     * run. Blocks run in source order, so a later step sees any data that an earlier step changed.
     */
    private void applyVersionUpgrades(int oldVersion, int newVersion) {
        pingerLogger.info("Upgrading version code: [" + oldVersion + " -> " + newVersion + "] !!");

        // Runs on every call, before any versioned step.
        fcmPreferences.reset();

        if (oldVersion < 235 && newVersion >= 235) {
            pingerLogger.log(Level.INFO, "Removing contacts with only email address at upgrade from " + oldVersion + " to " + newVersion);
            textfreeGateway.removeEmailOnlyContacts();
        }

        if (oldVersion < 238 && newVersion >= 238) {
            pingerLogger.info("getUpgradeRunnable: Porting the send calls to voicemail flag");
            // Migrate legacy setting
            if (userPreferences.isSendCallsToVoicemailEnabled()) {
                // Sets the redirect only when the old flag is true. A false flag leaves the
                // redirect state as it was rather than turning it off.
                pstnRedirectManager.setRedirectEnabled(PstnRedirectManager.RedirectState.FORWARD_CALLS_TO_VOICEMAIL, true);
            }
        }

        if (oldVersion < 239 && newVersion >= 239) {
            ringtoneHelper.resetRingtone();
        }

        if (oldVersion < 249 && newVersion >= 249) {
            String contactsSyncAccountType = context.getString(R.string.contact_sync_account_type);
            String contactsSyncAccountName = context.getString(R.string.contact_sync_account_name);

            // Deletes every raw contact whose account name and account type both match. The
            // selection-args array is ordered name first, then type, to line up with the two ?
            // placeholders in that order.
            context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
                    ContactsContract.RawContacts.ACCOUNT_NAME + " = ? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?",
                    new String[]{contactsSyncAccountName, contactsSyncAccountType});
        }

        if (oldVersion < 252 && newVersion >= 252) {
            textfreeGateway.deleteOrphanedItems();
        }

        if (oldVersion < 269 && newVersion >= 269) {
            textfreeGateway.repairThreads();
        }

        if (oldVersion < 272 && newVersion >= 272) {
            unifiedLogger.migrate();
        }

        if (oldVersion < 278 && newVersion >= 278) {

            // Carry over a stored since date when it is a valid ISO date.
            long sinceDate = communicationPreferences.getSinceDate();

            // A value of -1 means no date is stored, so the conversion is skipped. The profile
            // update below still runs.
            if (sinceDate != -1) {
                try {
                    // Formats the stored long value as an ISO string and stores it only if the
                    // string passes validation. An invalid string leaves both the date and the
                    // pending flag unchanged.
                    String isoSinceDate = pingerDateUtils.formatIsoDate(sinceDate);

                    if (pingerDateUtils.isValidIsoDate(isoSinceDate)) {
                        communicationPreferences.setSinceDate(isoSinceDate);
                        communicationPreferences.setSinceDatePending(false);
                    }
                } catch (Throwable t) {
                    boolean assertionsEnabled = BuildConfigFlags.enabled;
                    Assertions.check(false, "Upgrade Since date invalid " + sinceDate);
                    crashlyticsLogger.log("Upgrade Since date invalid " + sinceDate);
                    crashlyticsLogger.logException(new Exception("Upgrade Communications since invalid"));
                }
            }

            // Runs whatever the since-date outcome was, but only for a logged-in user.
            if (tfService.isLoggedIn()) {
                profileUpdater.updateProfile(true);
            }
        }

        if (oldVersion < 285 && newVersion >= 285) {
            textfreeGateway.repairCommunicationItems();
            textfreeGateway.repairConversationItems();
        }

        if (oldVersion < 289 && newVersion >= 289) {
            obriTraPreferences.clear();

            tfService.refreshSettings();
            // The voicemail redirect flag, which the 238 step may have set, decides whether the
            // BSM send-calls-to-voicemail entry gets its display string.
            if (pstnRedirectManager.isRedirectEnabled(PstnRedirectManager.RedirectState.FORWARD_CALLS_TO_VOICEMAIL)) {
                bsmInfoHelper.setValue(BsmServerSettings.Companion.getSendCallsToVoicemail(), context.getString(R.string.send_calls_to_voicemail));
            }
        }

        // Uses <, so an old version of exactly 293 skips this step. It only rewrites the
        // number when the key already exists.
        if (oldVersion < 293 && newVersion >= 293) {
            if (bsmInfoHelper.contains(BsmServerSettings.Companion.getPhoneNumber().getKey())) {
                bsmInfoHelper.setValue(BsmServerSettings.Companion.getPhoneNumber(), textConverter.formatPhoneNumber(tfProfile.getPhoneNumber(), tfProfile.getFormattedPhoneNumber()).toString());
            }
        }

        if (oldVersion < 300 && newVersion >= 300) {
            // Each audio file is deleted only if it exists, so a missing file is not treated as an
            // error.
            File outgoingFile = audioFileHandler.getOutgoingAudioFile();
            if (outgoingFile.exists()) {
                fileHandler.delete(outgoingFile);
            }

            File incomingFile = audioFileHandler.getIncomingAudioFile();
            if (incomingFile.exists()) {
                fileHandler.delete(incomingFile);
            }

            // The 306 step calls the same helper, so an upgrade that crosses both thresholds
            // prunes twice. The second call resets state only if it prunes more rows.
            pruneDismissedNotifications();
        }

        if (oldVersion < 306 && newVersion >= 306) {
            pruneDismissedNotifications();
        }

        if (oldVersion < 309 && newVersion >= 309) {
            if (bsmInfoHelper.contains(BsmServerSettings.Companion.getNoDataConnection().getKey())) {
                bsmInfoHelper.setValue(BsmServerSettings.Companion.getNoDataConnection(), context.getString(R.string.no_data_connection));
            }

            // Runs after the BSM entry is updated. It builds a fresh collector and uploader on
            // each call.
            uploadLogFiles(context);
        }
        if (oldVersion < 310 && newVersion >= 310) {
            brazeAccountAttributesLogger.logAccountAttributes();
        }
        if (oldVersion < 320 && newVersion >= 320) {
            // Logs the full attribute set from BrazeAttributeSet, not only the account attributes
            // logged at 310.
            pingerBrazeLogger.logAttributes(BrazeAttributeSet.INSTANCE.all);
        }
        if (oldVersion < 324 && newVersion >= 324) {
            brazeAccountAttributesLogger.logUpgradeAttributes();
        }
        if (oldVersion < 331 && newVersion >= 331) {
            oldLogZipper.deleteZipFile();
        }
        if (oldVersion < 333 && newVersion >= 333) {
            bsmGateway.updateThreads();
        }

        if (oldVersion < 347 && newVersion >= 347) {
            // The returned row count is only logged; nothing else depends on it.
            int updatedRows = textfreeGateway.ensureConversationItemAddresses();
            pingerLogger.info("Upgrading DB to ensure address is present for conversation item updated count = " + updatedRows);
            // TextUtils.isEmpty is true for null or an empty string. The legacy id is therefore
            // copied only when no current id exists, and an existing id is never overwritten.
            if (TextUtils.isEmpty(persistentDevicePreferences.getDeviceId())) {
                persistentDevicePreferences.setDeviceId(persistentDevicePreferences.getLegacyDeviceId());
            }
        }
        if (oldVersion < 378 && newVersion >= 378) {
            // Writes through the base-class field. The subclass declares a separate field with the
            // same name.
            persistentCommunicationPreferences.setLegacyFlag(communicationPreferences.getLegacyFlag());
        }

        if (oldVersion < 389 && newVersion >= 389) {
            // Without a user id there is no key for the per-user flags, so the global logging
            // values are not copied.
            if (tfProfile.getUserId() != null) {
                persistentLoggingPreferences.setLoggingEnabled(tfProfile.getUserId(), persistentLoggingPreferences.isLoggingEnabled());
                persistentLoggingPreferences.setVerboseLoggingEnabled(tfProfile.getUserId(), persistentLoggingPreferences.isVerboseLoggingEnabled());
            }
        }

        if (oldVersion < 396 && newVersion >= 396) {
            // Migrate the FMS start date and FMS lite flag to the persisted configuration
            String startDate = getFmsStartDate();
            // The flag is written as a bare JSON literal, true or false, while the start date is
            // wrapped in quotes. With lite mode off, the payload reads
            // {"communications":{"fmsLiteEnabled":false,"fmsStartDate":"…"}}, with the stored or
            // default date between the quotes.
            String messageHistoryEnabled = isFmsLiteEnabled() ? "true" : "false";

            String config =
                    "{" +
                            "\"communications\":{" +
                                "\"fmsLiteEnabled\":" + messageHistoryEnabled + "," +
                                "\"fmsStartDate\":" + '"' + startDate + '"' +
                            "}" +
                     "}";

            // The payload is saved before the configuration request is issued.
            configurationRepository.saveConfiguration(config);
            configurationRequestHandler.requestConfiguration();
        }

        if (oldVersion < 405 && newVersion >= 405) {
            communicationItemsDaoGateway.fixCommunicationItems();
        }

        if (oldVersion < 407 && newVersion >= 407) {
            // Makes the same call as the 405 step, so an upgrade that crosses both thresholds runs
            // it twice.
            communicationItemsDaoGateway.fixCommunicationItems();
        }

        if (oldVersion < 412 && newVersion >= 412) {
            new UpgradeRequest(true).send();
        }

        if (oldVersion < 414 && newVersion >= 414) {
            // Inserts a BSM thread using the brand id, brand name and placeholder URL from string
            // resources, then clears the cached brand id and name.
            bsmThreadDao.insertThread(stringProvider.getString(R.string.brand_id),
                    stringProvider.getString(R.string.brand_name), stringProvider.getString(R.string.braze_url_placeholder));
            persistentApplicationPreferences.setCachedBrandId(null);
            persistentApplicationPreferences.setCachedBrandName(null);
        }

        if (oldVersion < 417 && newVersion >= 417) {
            // Pass the stored advertising identifier to Braze
            String advertisingId = persistentApplicationPreferences.getAdvertisingId();
            // A null id skips the Braze call.
            if (advertisingId != null) {
                brazeWrapper.getBraze().setGoogleAdvertisingId(advertisingId, true);
            }
        }

        if (oldVersion < 427 && newVersion >= 427) {
            // Remove the auto-reply on client generated Id BSM values
            if (bsmInfoHelper.contains("auto_reply_on_client_generated_id")) {
                // Each key is removed only if it is present, and the two keys are checked
                // independently.
                bsmInfoHelper.remove("auto_reply_on_client_generated_id");
            }
            if (bsmInfoHelper.contains("call_auto_reply_on_client_generated_id")) {
                bsmInfoHelper.remove("call_auto_reply_on_client_generated_id");
            }
        }

        // Runs on every call, after all versioned steps.
        persistentRateUsPreferences.reset();
    }

    private String getFmsStartDate() {
        // Returns the literal default when no start date is stored under this key.
        return sPersistentPreferences.getString("fms_start_date", "2018-09-20 00:00:00");
    }

    private boolean isFmsLiteEnabled() {
        // Returns false when the key is absent.
        return sPersistentPreferences.getBoolean("is_fms_lite_enabled", false);
    }

    private void uploadLogFiles(Context context) {
        // Collects the log files and passes the collected result straight to a new LogUploader
        // built from the injected file, logging and analytics helpers.
        LogFileCollector logInfo = new LogFileCollector(context);
        LogUploader logUploader = new LogUploader(context, fileHandler, pingerLogger, analyticsWrapper, pingerFileProvider);
        logUploader.upload(logInfo.collect());
    }

    /**
     * LegacyTextfreeUpgradeHandler calls this for upgrades from 234–237. It writes only when the
     * setting is on, so a setting that is already off causes no write.
     */
    protected void resetNotificationSetting() {
        if (persistentNotificationsPreferences.isNotificationSettingEnabled()) {
            persistentNotificationsPreferences.setNotificationSettingEnabled(false);
        }
    }

    private void pruneDismissedNotifications() {
        // The result may be null. Null or zero means nothing was pruned, and then no state is
        // touched.
        Integer rowsTouched = textfreeGateway.pruneNotificationEntries();

        // Only reset the dismissal timestamp when entries were pruned
        if (rowsTouched != null && rowsTouched > 0) {
            pingerLogger.info("fixed pruning " + rowsTouched + " entries");
            // The dismissal timestamp is set to 0 first, and then the refresh task is executed.
            notificationsPreferences.setDismissalTimestamp(0l);
            refreshNotificationDismissalTimestamp.execute();
        }
    }
}
