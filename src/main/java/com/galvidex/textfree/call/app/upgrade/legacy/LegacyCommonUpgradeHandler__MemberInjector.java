/*
 * Fills the dependency fields of a LegacyCommonUpgradeHandler from a Toothpick scope. The single
 * inject method reads each dependency from the scope and writes it straight into a field of an
 * already constructed target, so those fields must be visible to this package and the target must
 * exist before injection. Most fields receive whatever the scope resolves at that moment, while
 * one field is looked up by name and one gets a lazy handle. The subclass injector for
 * LegacyTextfreeUpgradeHandler calls this method first and then adds its own fields.
 */
package com.galvidex.textfree.call.app.upgrade.legacy;

import android.content.Context;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.beans.UserProfile;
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

import app.ui.StringProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

import bsm.BsmThreadGateway;

/**
 * Holds no state, so one instance can inject any number of targets; the subclass injector keeps a
 * single instance of it in a field.
 */
public final class LegacyCommonUpgradeHandler__MemberInjector implements MemberInjector<LegacyCommonUpgradeHandler> {

  /**
   * Assigns fields in a fixed top-to-bottom order; if a lookup throws, the exception leaves
   * inject, the fields assigned before it stay set and the rest keep their prior values, so a
   * target should not be used after a failed injection.
   */
  @Override
  public void inject(LegacyCommonUpgradeHandler target, Scope scope) {
    // Each getInstance call asks the scope for the binding of that class, and whether a fresh
    // object or a shared one comes back depends on how the scope and the class are bound, not on
    // this method.
    target.pingerLogger = scope.getInstance(PingerLogger.class);
    target.pingerBrazeLogger = scope.getInstance(PingerBrazeLogger.class);
    target.unifiedLogger = scope.getInstance(UnifiedLogger.class);
    target.bsmGateway = scope.getInstance(BSMGateway.class);
    target.fcmPreferences = scope.getInstance(FcmPreferences.class);
    target.communicationPreferences = scope.getInstance(CommunicationPreferences.class);
    target.userPreferences = scope.getInstance(UserPreferences.class);
    target.persistentLoggingPreferences = scope.getInstance(PersistentLoggingPreferences.class);
    target.obriTraPreferences = scope.getInstance(ObriTraPreferences.class);
    target.notificationsPreferences = scope.getInstance(NotificationsPreferences.class);
    target.persistentNotificationsPreferences = scope.getInstance(PersistentNotificationsPreferences.class);
    target.persistentDevicePreferences = scope.getInstance(PersistentDevicePreferences.class);
    target.persistentRateUsPreferences = scope.getInstance(PersistentRateUsPreferences.class);
    target.analyticsWrapper = scope.getInstance(AnalyticsWrapper.class);
    target.fileHandler = scope.getInstance(FileHandler.class);
    target.ringtoneHelper = scope.getInstance(RingtoneHelper.class);
    target.pingerDateUtils = scope.getInstance(PingerDateUtils.class);
    target.audioFileHandler = scope.getInstance(AudioFileHandler.class);
    target.pstnRedirectManager = scope.getInstance(PstnRedirectManager.class);
    target.crashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
    target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
    target.pingerFileProvider = scope.getInstance(PingerFileProvider.class);
    target.profile = scope.getInstance(UserProfile.class);
    target.textConverter = scope.getInstance(TextConverter.class);
    target.profileUpdater = scope.getInstance(ProfileUpdater.class);
    target.tfService = scope.getInstance(TFService.class);
    target.brazeAccountAttributesLogger = scope.getInstance(AbstractBrazeAccountAttributesLogger.class);
    // The Android Context is resolved like any other dependency, so the scope must have a Context
    // bound before this injector runs.
    target.context = scope.getInstance(Context.class);
    target.bsmInfoHelper = scope.getInstance(BSMInfoHelper.class);
    target.oldLogZipper = scope.getInstance(OldLogZipper.class);
    target.configurationRequestHandler = scope.getInstance(ConfigurationRequestHandler.class);
    target.persistentCommunicationPreferences = scope.getInstance(PersistentCommunicationPreferences.class);
    target.configurationRepository = scope.getInstance(ConfigurationRepository.class);
    // Unlike the other lookups, this one passes a name, so the scope returns the
    // SharedPreferencesWrapper bound under exactly that string; an unnamed binding of the same
    // class is not used, and changing the string selects a different binding.
    target.sPersistentPreferences = scope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.a");
    target.communicationItemsDaoGateway = scope.getInstance(CommunicationItemsDaoGateway.class);
    target.brazeWrapper = scope.getInstance(BrazeWrapper.class);
    target.persistentApplicationPreferences = scope.getInstance(PersistentApplicationPreferences.class);
    target.bsmThreadGateway = scope.getInstance(BsmThreadGateway.class);
    target.stringProvider = scope.getInstance(StringProvider.class);
    target.refreshNotificationDismissalTimestamp = scope.getInstance(RefreshNotificationDismissalTimestamp.class);
    // Stored as a Lazy handle rather than an instance, so the use case, and the database handle
    // its own factory also wraps lazily, are resolved only when the handler first calls get on it,
    // and injection does not build them.
    target.deleteContactAddressesWithOnlyEmail = scope.getLazy(DeleteContactAddressesWithOnlyEmail.class);
  }
}
