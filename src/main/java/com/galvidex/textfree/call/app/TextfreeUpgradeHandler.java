/*
 * Runs version-dependent migration steps when the app moves from one build number to another.
 * createUpgradeRunnable wraps runUpgradeSteps in a Runnable. That method first runs the common
 * handler's steps, then applies each of its own steps whose version range the old and new numbers
 * cover. The steps are checked one after another and do not depend on each other, so a large jump
 * can run several. They touch persistent preferences, notification settings, BSM info text, the
 * profile's vanity number and the gateway.
 */
package com.galvidex.textfree.call.app;

import android.text.TextUtils;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.util.helpers.BSMInfoHelper;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter;

import javax.inject.Inject;

public class TextfreeUpgradeHandler extends CommonUpgradeHandler {
    @Inject
    PersistentApplicationPreferences persistentApplicationPreferences;

    @Inject
    PersistentCommunicationPreferences persistentCommunicationPreferences;

    @Inject
    VanityPhoneNumberFormatter vanityPhoneNumberFormatter;

    @Inject
    public TextfreeUpgradeHandler() {
    }

    /**
     * Example: old 230, new 360 skips the 171, 200 and 234–237 steps. It then runs the 304 and 320
     * steps, and the 358 step if the gateway flag is set.
     */
    private void runUpgradeSteps(int old_version, int new_version) {
        // The call has to go through super. Calling this class's createUpgradeRunnable would
        // return a lambda that calls back into runUpgradeSteps, and that would never end.
        super.createUpgradeRunnable(old_version, new_version).run();

        // Add upgrade codes for the new version here

        if (old_version < 171) {
            persistentApplicationPreferences.setLegacyUpgradeFlag(true);
        }

        if (old_version < 200 && new_version >= 200) {
            PingerLogger.getInstance()
                    .info("Upgrading from 3.x to 5.x");

            if (tfService.getSettings().getReceiveNotifications()) {
                persistentNotificationsPreferences.setNotificationsEnabled(true);
                PingerLogger.getInstance()
                        .info("Copying the notification setting from 3.x");
            }
        }

        // Only upgrades starting from 234 through 237 run the 238 step.
        if ((old_version >= 234 && old_version < 238) && new_version >= 238) {
            runVersion238Upgrade();
        }

        // Uses <=, so starting at 304 itself also reaches this step. The text is rewritten only
        // when GET_MINUTES info already exists.
        if (old_version <= 304 && new_version >= 304) {
            BSMInfoHelper bsmInfoHelper = this.bsmInfoHelper;
            if (bsmInfoHelper.hasInfo(BSMInfoHelper.BSMInfoType.GET_MINUTES.getClientUniqueId())) {
                this.bsmInfoHelper.setInfoText(BSMInfoHelper.BSMInfoType.GET_MINUTES, context.getString(R.string.minutes_remaining_text, VoiceManager.getInstance().getRemainingMinutes()));
            }
        }

        // Clear a stale vanity number and resync the profile
        if (old_version < 320 && new_version >= 320) {

            String vanityNumber = vanityPhoneNumberFormatter.formatVanityNumber(tfProfile.getPhoneNumber());

            // Acts only when the formatted vanity number is non-empty and differs from the one
            // stored. The stored value is cleared and the profile synced before the
            // NUMBER_ASSIGNED text is rebuilt from the profile.
            if (!TextUtils.isEmpty(vanityNumber) && !vanityNumber.equals(tfProfile.getVanityNumber())) {
                tfProfile.setVanityNumber(null);
                profileUpdater.syncProfile();

                this.bsmInfoHelper.setInfoText(BSMInfoHelper.BSMInfoType.NUMBER_ASSIGNED,
                        textConverter.buildNumberAssignedText(tfProfile.getPhoneNumber(), tfProfile.getVanityNumber()).toString());
            }
        }

        if (old_version < 358 && new_version >= 358 && persistentCommunicationPreferences.getNeedsGatewayUpdate()) {
            textfreeGateway.updateGateway();
            // Clears the flag once the update has been made, so later upgrades past 358 do not
            // repeat it.
            persistentCommunicationPreferences.setNeedsGatewayUpdate(false);
        }
    }

    @Override
    public Runnable createUpgradeRunnable(int old_version, int new_version) {
        // Nothing runs until the caller invokes the returned Runnable, and each invocation repeats
        // every matching step.
        return () -> runUpgradeSteps(old_version, new_version);
    }
}
