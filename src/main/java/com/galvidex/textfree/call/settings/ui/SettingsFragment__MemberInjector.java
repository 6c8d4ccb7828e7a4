/*
 * Assigns every field dependency of SettingsFragment from a Toothpick scope. It first delegates to
 * PingerFragment__MemberInjector so the fields declared by the parent class are filled, then
 * assigns the fragment's own fields one by one. SettingsFragment__Factory calls it right after
 * construction; anything that creates a SettingsFragment by another route has to call inject
 * itself before the fragment uses these fields.
 */
package com.galvidex.textfree.call.settings.ui;

import android.os.Handler;

import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentNotificationsPreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.billing.BillingClient;
import com.galvidex.textfree.call.billing.SubscriptionsDao;
import com.galvidex.textfree.call.carrier.CarrierNumberProvider;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp;
import com.galvidex.textfree.call.notifications.defaultnotification.DefaultNotification;
import com.galvidex.textfree.call.notifications.messages.presentation.MessagesNotificationPresenter;
import com.galvidex.textfree.call.notifications.missedcall.presentation.MissedCallNotificationPresenter;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.PstnRedirectManager;
import com.galvidex.textfree.call.util.device.DeviceUtils;
import com.galvidex.textfree.call.util.helpers.BSMInfoHelper;
import com.galvidex.textfree.call.util.helpers.InfobarController;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper;
import com.galvidex.textfree.call.util.helpers.RingtoneHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.ShareUtils;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.navigation.NativeEmailNavigator;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import network.NetworkConfig;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SettingsFragment__MemberInjector
    implements MemberInjector<SettingsFragment> {
  /**
   * One injector is held and reused for every target; it covers the fields SettingsFragment
   * inherits from PingerFragment, which this class does not assign itself.
   */
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(SettingsFragment target, Scope scope) {
    // Parent fields are filled before the subclass's own. Without this call, inherited
    // dependencies would not be assigned anywhere in this injector.
    this.superMemberInjector.inject(target, scope);
    // Each lookup is by class alone, with no name qualifier, so the fragment receives whatever the
    // scope, or one of its parents, binds for that type.
    target.voiceManager = scope.getInstance(VoiceManager.class);
    target.bsmGateway = scope.getInstance(BSMGateway.class);
    target.persistentCommunicationPreferences = scope.getInstance(PersistentCommunicationPreferences.class);
    target.persistentNotificationsPreferences = scope.getInstance(PersistentNotificationsPreferences.class);
    target.networkUtils = scope.getInstance(NetworkUtils.class);
    target.outOfOfficeHelper = scope.getInstance(OutOfOfficeHelper.class);
    target.phoneNumberValidator = scope.getInstance(PhoneNumberValidator.class);
    target.threadHandler = scope.getInstance(ThreadHandler.class);
    // uiHandler gets the scope's binding for android.os.Handler; which Looper it posts to is
    // decided by that binding, not by this code.
    target.uiHandler = scope.getInstance(Handler.class);
    target.ringtoneHelper = scope.getInstance(RingtoneHelper.class);
    target.deviceUtils = scope.getInstance(DeviceUtils.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.nativeEmailNavigator = scope.getInstance(NativeEmailNavigator.class);
    target.applicationPreferences = scope.getInstance(ApplicationPreferences.class);
    target.profile = scope.getInstance(UserProfile.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.carrierNumberProvider = scope.getInstance(CarrierNumberProvider.class);
    target.refreshNotificationDismissalTimestamp = scope.getInstance(RefreshNotificationDismissalTimestamp.class);
    target.permissionHelper = scope.getInstance(PermissionHelper.class);
    target.pstnRedirectManager = scope.getInstance(PstnRedirectManager.class);
    target.textConverter = scope.getInstance(TextConverter.class);
    target.buildManager = scope.getInstance(BuildManager.class);
    target.networkConfig = scope.getInstance(NetworkConfig.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
    target.subscriptionsDao = scope.getInstance(SubscriptionsDao.class);
    target.shareUtils = scope.getInstance(ShareUtils.class);
    target.screenUtils = scope.getInstance(ScreenUtils.class);
    target.pingerDateUtils = scope.getInstance(PingerDateUtils.class);
    target.profileUpdater = scope.getInstance(ProfileUpdater.class);
    target.keyboradUtils = scope.getInstance(KeyboardUtils.class);
    target.versionProvider = scope.getInstance(VersionProvider.class);
    target.bsmInfoHelper = scope.getInstance(BSMInfoHelper.class);
    target.infobarController = scope.getInstance(InfobarController.class);
    // The fragment receives a ViewModelFactory here, not a SettingsViewModel; this injector
    // assigns no view model directly.
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    // Field names need not match type names, for example BillingClient goes into
    // pingerBillingClient and UserProfile into profile. Renaming a field in SettingsFragment
    // requires changing the matching assignment here.
    target.pingerBillingClient = scope.getInstance(BillingClient.class);
    target.linkHelper = scope.getInstance(LinkHelper.class);
    target.messagesNotificationPresenter = scope.getInstance(MessagesNotificationPresenter.class);
    target.missedCallNotificationPresenter = scope.getInstance(MissedCallNotificationPresenter.class);
    // Assignments run in order, so if any getInstance above cannot resolve its type, injection
    // stops partway: earlier fields are already set and later ones are left unassigned.
    target.defaultNotification = scope.getInstance(DefaultNotification.class);
  }
}
