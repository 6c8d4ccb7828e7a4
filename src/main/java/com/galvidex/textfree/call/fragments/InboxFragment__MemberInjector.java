/*
 * Fills every dependency field of an InboxFragment from a Toothpick scope. inject first runs the
 * PingerFragment injector on the same target and scope, then assigns each of the fragment's own
 * fields by asking the scope for an instance keyed by that field's type. Fields are written
 * directly, not through setters, so InboxFragment's fields must be visible from this package. The
 * injector keeps no state beyond its superclass injector, so one instance can serve any number of
 * targets.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Application;

import com.galvidex.common.logger.LogAggregator;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.AnalyticsPreferences;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.UserPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentRateUsPreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.misadex.app.MisadexController;
import com.galvidex.textfree.call.misadex.util.ImpressionMessageMarkerHandler;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.communications.BsmModel;
import com.galvidex.textfree.call.communications.CommunicationsModel;
import com.galvidex.textfree.call.communications.PingerCommunicationsModel;
import com.galvidex.textfree.call.contacts.ContactBlockingHandler;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.db.textfree.dao.InboxDao;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.inbox.InboxItemsSorter;
import com.galvidex.textfree.call.inbox.converters.BsmInboxItemConverter;
import com.galvidex.textfree.call.inbox.converters.ConversationInboxItemConverter;
import com.galvidex.textfree.call.inbox.converters.NativeAdInboxItemConverter;
import com.galvidex.textfree.call.logging.AppboyWrapper;
import com.galvidex.textfree.call.logging.BSMLogUtil;
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil;
import com.galvidex.textfree.call.logging.LogUtil;
import com.galvidex.textfree.call.logging.PingerAppboyLogger;
import com.galvidex.textfree.call.notifications.PingerNotificationManager;
import com.galvidex.textfree.call.util.FrameMetricsTrace;
import com.galvidex.textfree.call.util.bsmdb.BSMDatabaseHandler;
import com.galvidex.textfree.call.util.clientdb.DatabaseHandler;
import com.galvidex.textfree.call.util.dialog.ContactBlockingDialogController;
import com.galvidex.textfree.call.util.dialog.DialogHelper;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.AttributionUtils;
import com.galvidex.textfree.call.util.helpers.BSMInfoHelper;
import com.galvidex.textfree.call.util.helpers.InfobarController;
import com.galvidex.textfree.call.util.helpers.MediaHelper;
import com.galvidex.textfree.call.util.helpers.NameHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.RateUsHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.textfree.call.util.providers.SpannableProvider;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Only sets fields on a fragment that already exists; creating the instance is left to whoever
 * calls inject.
 */
public final class InboxFragment__MemberInjector implements MemberInjector<InboxFragment> {
  /**
   * Built once per injector and reused on every inject call; it fills the fields PingerFragment
   * declares, so those are not repeated below.
   */
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  /**
   * Each getInstance call resolves by class in the given scope. If a type cannot be resolved the
   * call throws: fields assigned before it keep their values and the ones after it stay unset.
   */
  @Override public void inject(InboxFragment target, Scope scope) {
    // Superclass fields are filled first, following construction order from superclass to
    // subclass; if this call throws, none of InboxFragment's own fields are assigned.
    this.superMemberInjector.inject(target, scope);
    // The Application comes from the scope rather than from the fragment's context, so it is set
    // as soon as inject runs.
    target.application = scope.getInstance(Application.class);
    target.permissionHelper = scope.getInstance(PermissionHelper.class);
    // CommunicationsModel and PingerCommunicationsModel (requested further down) are separate
    // lookups; the fragment holds one shared object or two distinct ones depending only on how the
    // scope binds each type.
    target.communicationsModel = scope.getInstance(CommunicationsModel.class);
    target.bsmModel = scope.getInstance(BsmModel.class);
    target.contactBlockingHandler = scope.getInstance(ContactBlockingHandler.class);
    target.bsmGateway = scope.getInstance(BSMGateway.class);
    target.infobarController = scope.getInstance(InfobarController.class);
    target.pingerAppboyLogger = scope.getInstance(PingerAppboyLogger.class);
    target.bsmLogUtil = scope.getInstance(BSMLogUtil.class);
    target.dataWarehouseLogUtil = scope.getInstance(DataWarehouseLogUtil.class);
    target.logUtil = scope.getInstance(LogUtil.class);
    target.applicationPreferences = scope.getInstance(ApplicationPreferences.class);
    target.persistentRateUsPreferences = scope.getInstance(PersistentRateUsPreferences.class);
    target.threadHandler = scope.getInstance(ThreadHandler.class);
    target.groupUtils = scope.getInstance(GroupUtils.class);
    target.contactBlockingDialogController = scope.getInstance(ContactBlockingDialogController.class);
    target.databaseHandler = scope.getInstance(DatabaseHandler.class);
    target.rateUsHelper = scope.getInstance(RateUsHelper.class);
    target.phoneNumberNormalizer = scope.getInstance(PhoneNumberNormalizer.class);
    target.phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    target.phoneNumberValidator = scope.getInstance(PhoneNumberValidator.class);
    target.uiHandler = scope.getInstance(UiHandler.class);
    target.userPreferences = scope.getInstance(UserPreferences.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.analyticsPreferences = scope.getInstance(AnalyticsPreferences.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.appboyWrapper = scope.getInstance(AppboyWrapper.class);
    target.pingerLogger = scope.getInstance(PingerLogger.class);
    target.mediaHelper = scope.getInstance(MediaHelper.class);
    target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
    // The DAO and the gateway are requested independently; whether they share an underlying
    // database is decided by the scope's bindings, not by this injector.
    target.inboxDao = scope.getInstance(InboxDao.class);
    target.pingerCommunicationsModel = scope.getInstance(PingerCommunicationsModel.class);
    target.spannableProvider = scope.getInstance(SpannableProvider.class);
    target.bsmDatabaseHandler = scope.getInstance(BSMDatabaseHandler.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
    target.attributionUtils = scope.getInstance(AttributionUtils.class);
    target.nameHelper = scope.getInstance(NameHelper.class);
    target.screenUtils = scope.getInstance(ScreenUtils.class);
    target.frameMetricsTrace = scope.getInstance(FrameMetricsTrace.class);
    target.pingerNotificationManager = scope.getInstance(PingerNotificationManager.class);
    target.bsmInfoHelper = scope.getInstance(BSMInfoHelper.class);
    target.logAggregator = scope.getInstance(LogAggregator.class);
    target.conversationIntentProvider = scope.getInstance(ConversationIntentProvider.class);
    // The sorter and the three item converters below each come from their own lookup; the injector
    // does not connect them to each other.
    target.inboxItemsSorter = scope.getInstance(InboxItemsSorter.class);
    target.bsmInboxItemConverter = scope.getInstance(BsmInboxItemConverter.class);
    target.conversationInboxItemConverter = scope.getInstance(ConversationInboxItemConverter.class);
    target.nativeAdInboxItemConverter = scope.getInstance(NativeAdInboxItemConverter.class);
    target.networkUtils = scope.getInstance(NetworkUtils.class);
    // Only the factory is injected here; no view model is created during injection.
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    // The field name differs from the requested type. Resolution is keyed by MisadexController.class
    // alone, so renaming the field does not change what gets injected.
    target.misadex = scope.getInstance(MisadexController.class);
    // Last assignment: any field of InboxFragment with no line here keeps its default value after
    // injection, so a new dependency needs a matching line.
    target.impressionMessageMarkerHandler = scope.getInstance(ImpressionMessageMarkerHandler.class);
  }
}
