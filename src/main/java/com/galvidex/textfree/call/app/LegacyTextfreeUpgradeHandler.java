/*
 * Adds Textfree-only migrations on top of the common ones. Its own applyVersionUpgrades first runs
 * every base step through super.getUpgradeRunnable(...).run() and then applies further thresholds.
 * Most steps use the base's crossing test, oldVersion < N and newVersion >= N; the exceptions are
 * noted at their lines.
 */
package com.galvidex.textfree.call.app;

import android.text.TextUtils;

import bsm.BsmServerSettings;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter;

import javax.inject.Inject;

/** Upgrade logic specific to Textfree. */
@Deprecated
public class LegacyTextfreeUpgradeHandler extends LegacyCommonUpgradeHandler {

    /**
     * These hide the base-class fields with the same names. Code in this class reads these fields,
     * while base-class code reads its own.
     */
    @Inject PersistentApplicationPreferences persistentApplicationPreferences;
    @Inject PersistentCommunicationPreferences persistentCommunicationPreferences;
    @Inject VanityPhoneNumberFormatter vanityPhoneNumberFormatter;

    @Inject
    public LegacyTextfreeUpgradeHandler() {
    }

    /**
     * Returns this class's sequence; the base steps still run first, inside it.
     */
    @Override
    public Runnable getUpgradeRunnable(int oldVersion, int newVersion) {
        return () -> applyVersionUpgrades(oldVersion, newVersion);
    }

    private void applyVersionUpgrades(int oldVersion, int newVersion) {
        // Runs the base steps synchronously before any step here. The 171 step below therefore
        // runs after base steps as late as 427.
        super.getUpgradeRunnable(oldVersion, newVersion).run();
        // There is no newVersion check, so any upgrade from below 171 marks the user as legacy.
        if (oldVersion < 171) {
            persistentApplicationPreferences.setLegacyUser(true);
        }

        // Porting 3.x user to 5.x
        if (oldVersion < 200 && newVersion >= 200) {
            PingerLogger.getInstance().info("Upgrading from 3.x to 5.x");
            if (!tfService.getLegacySettings().isNotificationSettingOverridden()) {
                persistentNotificationsPreferences.setNotificationSettingCopied(true);
                PingerLogger.getInstance().info("Copying the notification setting from 3.x");
            }
        }

        // Runs only when the old version is 234 to 237.
        if (oldVersion >= 234 && oldVersion < 238 && newVersion >= 238) {
            resetNotificationSetting();
        }

        // Uses <=, so an old version of exactly 304 still runs this step.
        if (oldVersion <= 304 && newVersion >= 304) {
            if (bsmInfoHelper.contains(BsmServerSettings.Companion.getMinutesRemaining().getKey())) {
                bsmInfoHelper.setValue(BsmServerSettings.Companion.getMinutesRemaining(), context.getString(R.string.minutes_remaining_text, VoiceManager.getInstance().getMinutesRemaining()));
            }
        }

        if (oldVersion < 320 && newVersion >= 320) {
            String vanityFormattedNumber = vanityPhoneNumberFormatter.format(tfProfile.getPhoneNumber());

            // Acts only when the vanity format is non-empty and differs from the stored formatted
            // number. The stored number is cleared and the profile synced before the BSM value is
            // rebuilt from the profile.
            if (!TextUtils.isEmpty(vanityFormattedNumber) && !vanityFormattedNumber.equals(tfProfile.getFormattedPhoneNumber())) {
                // Remove existing value to force reset to vanity formatted number.
                tfProfile.setFormattedPhoneNumber(null);

                profileUpdater.syncProfile();

                bsmInfoHelper.setValue(BsmServerSettings.Companion.getPhoneNumber(), textConverter.formatPhoneNumber(tfProfile.getPhoneNumber(), tfProfile.getFormattedPhoneNumber()).toString());
            }
        }

        if (oldVersion < 358 && newVersion >= 358 && persistentCommunicationPreferences.isCleanupPending()) {
            textfreeGateway.clearPendingCommunications();
            // The flag is cleared only after the pending communications are removed.
            persistentCommunicationPreferences.setCleanupPending(false);
        }
    }
}
