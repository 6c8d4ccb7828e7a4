/*
 * Fills a TFService's dependency fields from a Toothpick scope, one assignment per field. Most
 * fields use getInstance and are resolved while inject runs. Four take a Lazy wrapper and resolve
 * on their first get(), and the SharedPreferencesWrapper comes from a named binding. None of these
 * fields has a value until inject returns, so the service must be injected before any code reads
 * them.
 */
package com.galvidex.textfree.call.app;

import android.content.Context;
import android.os.Handler;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.phone.domain.OnPhoneNumberPosted;
import com.galvidex.common.store.SharedPreferencesWrapper;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.ObriTraPreferences;
import com.galvidex.common.store.preferences.BSMNotificationsPreferences;
import com.galvidex.common.store.preferences.ClassOfServicesPreferences;
import com.galvidex.common.store.preferences.FcmPreferences;
import com.galvidex.common.store.preferences.LoggerPreferences;
import com.galvidex.common.store.preferences.LoggingPreferences;
import com.galvidex.common.store.preferences.NotificationsPreferences;
import com.galvidex.common.store.preferences.UserPreferences;
import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentRateUsPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences;
import com.galvidex.common.user.domain.usecases.FetchUser;
import com.galvidex.common.app.usersession.usecase.LogoutAction;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.textfree.call.app.usecase.FetchAutoReplyAndGreetings;
import com.galvidex.textfree.call.app.usecase.OnLoginUsecase;
import com.galvidex.textfree.call.app.usecase.RefreshClassOfServicesUsecase;
import com.galvidex.textfree.call.billing.PingerBillingClient;
import com.galvidex.textfree.call.bsms.ClearExpiredBSM;
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider;
import com.galvidex.textfree.call.contacts.ContactBlockingHandler;
import com.galvidex.textfree.call.contacts.ContactSyncHandler;
import com.galvidex.textfree.call.conversation.domain.usecases.UpdateOrInsertConversationItemsUseCase;
import com.galvidex.textfree.call.gcm.FCMManager;
import com.galvidex.textfree.call.inbox.usecases.CreateInfoBarUseCase;
import com.galvidex.textfree.call.logging.JSONEventLogger;
import com.galvidex.textfree.call.logging.LogUtil;
import com.galvidex.textfree.call.logging.PingerBrazeLogger;
import com.galvidex.textfree.call.logging.braze.AbstractBrazeAccountAttributesLogger;
import com.galvidex.textfree.call.login.domain.usecases.GetMandatoryLoginRequests;
import com.galvidex.textfree.call.notifications.NotificationPresentersUtils;
import com.galvidex.textfree.call.notifications.PingerNotificationManager;
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp;
import com.galvidex.textfree.call.notifications.accounthold.presentation.AccountHoldNotificationPresenter;
import com.galvidex.textfree.call.push.PushNotificationTracker;
import com.galvidex.textfree.call.registration.domain.usecases.RequestRegisteredPhoneNumber;
import com.galvidex.textfree.call.registration.domain.usecases.SaveUserCredentials;
import com.galvidex.textfree.call.spam.dal.SpamCache;
import com.galvidex.textfree.call.util.GetNumberHandler;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.PstnRedirectManager;
import com.galvidex.textfree.call.util.calling.statemachine.CallStateMachine;
import com.galvidex.textfree.call.util.file.AudioFileHandler;
import com.galvidex.textfree.call.util.helpers.FCMMessageIdExtractor;
import com.galvidex.textfree.call.util.helpers.InfobarController;
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper;
import com.galvidex.textfree.call.util.helpers.PayloadParser;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.RequestHelper;
import com.galvidex.textfree.call.util.helpers.RingtoneHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UpdateNABRingtone;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.util.string.StringConverter;
import com.galvidex.textfree.call.voice.CallUtils;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.textfree.call.voice.usecase.RefreshFeedbackProbability;
import com.galvidex.textfree.call.zendesk.ZendeskInitializer;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.phonenumber.CountryCodeFromPhoneNumber;
import com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter;

import account.api.AccountRepository;
import app.messaging2.CommunicationsRefresher;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Every field set here belongs to TFService itself; unlike TFApplication__MemberInjector, this
 * class delegates to no injector for a parent type first.
 */
public final class TFService__MemberInjector implements MemberInjector<TFService> {
  /**
   * Assignments run in the order written, so if any lookup cannot be resolved, the exception
   * leaves inject partway through, with every field after it still unset.
   */
  @Override
  public void inject(TFService target, Scope scope) {
    // The field named communicationsAPI receives the scope's CommunicationsRefresher binding, so
    // searching for that type's name will not find the field.
    target.communicationsAPI = scope.getInstance(CommunicationsRefresher.class);
    target.voiceManager = scope.getInstance(VoiceManager.class);
    // The service takes RequestService from the scope, while TFApplication reaches it through
    // RequestService.getInstance(); the two refer to one object only when the scope binds that
    // same instance.
    target.requestService = scope.getInstance(RequestService.class);
    target.getMandatoryLoginRequests = scope.getInstance(GetMandatoryLoginRequests.class);
    // PingerLogger is also injected into TFApplication; whether both hold the same logger depends
    // on how the scope binds it, not on this code.
    target.pingerLogger = scope.getInstance(com.galvidex.common.logger.PingerLogger.class);
    // Context is resolved by type with no name, so this field holds whichever unnamed Context
    // binding the scope provides; a named Context binding is never used here.
    target.context = scope.getInstance(Context.class);
    target.profile = scope.getInstance(FlavorProfile.class);
    // Only a Lazy wrapper is stored: the billing client is resolved on the first get() call and
    // later calls return that same object, so building it is put off until the service first asks
    // for it.
    target.pingerBillingClient = scope.getLazy(PingerBillingClient.class);
    // The Handler is likewise an unnamed binding; which Looper it posts to is decided where the
    // scope binds it, not here.
    target.uiThreadHandler = scope.getInstance(Handler.class);
    target.contactSyncHandler = scope.getInstance(ContactSyncHandler.class);
    target.contactBlockingHandler = scope.getInstance(ContactBlockingHandler.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.applicationPreferences = scope.getInstance(ApplicationPreferences.class);
    target.pingerBrazeLogger = scope.getInstance(PingerBrazeLogger.class);
    // The requested type is abstract, so this lookup works only when the scope binds
    // AbstractBrazeAccountAttributesLogger to an instance or a concrete subclass.
    target.brazeAccountAttributesLogger = scope.getInstance(AbstractBrazeAccountAttributesLogger.class);
    target.logUtil = scope.getInstance(LogUtil.class);
    target.fcmPreferences = scope.getInstance(FcmPreferences.class);
    target.clearExpiredBSM = scope.getInstance(ClearExpiredBSM.class);
    target.loggerPreferences = scope.getInstance(LoggerPreferences.class);
    // UserStateVerificationsImpl__Factory also asks for ClassOfServicesPreferences, so the two
    // objects read the same preferences object only if the scope binds one shared instance.
    target.classOfServicesPreferences = scope.getInstance(ClassOfServicesPreferences.class);
    target.userPreferences = scope.getInstance(UserPreferences.class);
    target.loggingPreferences = scope.getInstance(LoggingPreferences.class);
    target.obriTraPreferences = scope.getInstance(ObriTraPreferences.class);
    target.notificationsPreferences = scope.getInstance(NotificationsPreferences.class);
    target.persistentApplicationPreferences = scope.getInstance(PersistentApplicationPreferences.class);
    target.fetchUser = scope.getInstance(FetchUser.class);
    target.bsmNotificationsPreferences = scope.getInstance(BSMNotificationsPreferences.class);
    target.persistentUserPreferences = scope.getInstance(PersistentUserPreferences.class);
    target.persistentCommunicationPreferences = scope.getInstance(PersistentCommunicationPreferences.class);
    target.persistentRateUsPreferences = scope.getInstance(PersistentRateUsPreferences.class);
    target.voicemailGreetingsPreferences = scope.getInstance(VoiceMailGreetingsPreferences.class);
    target.spamConfigurationProvider = scope.getInstance(SpamConfigurationProvider.class);
    // Uses the SharedPreferencesWrapper bound under the name "com.galvidex.common.store.b"; an
    // unnamed binding is not consulted.
    target.sharedPreferencesWrapper = scope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b");
    target.ringtoneHelper = scope.getInstance(RingtoneHelper.class);
    target.fcmMessageIdExtractor = scope.getInstance(FCMMessageIdExtractor.class);
    target.payloadParser = scope.getInstance(PayloadParser.class);
    target.vanityPhoneNumberFormatter = scope.getInstance(VanityPhoneNumberFormatter.class);
    target.stringConverter = scope.getInstance(StringConverter.class);
    target.screenUtils = scope.getInstance(ScreenUtils.class);
    target.outOfOfficeHelper = scope.getInstance(OutOfOfficeHelper.class);
    target.countryCodeFromPhoneNumber = scope.getInstance(CountryCodeFromPhoneNumber.class);
    target.requestHelper = scope.getInstance(RequestHelper.class);
    target.phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    target.threadHandler = scope.getInstance(ThreadHandler.class);
    target.pingerDateUtils = scope.getInstance(PingerDateUtils.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.pstnRedirectManager = scope.getInstance(PstnRedirectManager.class);
    target.crashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
    // SetupFirebaseAnalytics has a factory with no scope or singleton annotation, so unless the
    // scope binds it directly, this lookup builds a new instance and resolves that factory's seven
    // dependencies on the spot.
    target.setupFirebaseAnalytics = scope.getInstance(SetupFirebaseAnalytics.class);
    target.fetchAutoReplyAndGreetings = scope.getInstance(FetchAutoReplyAndGreetings.class);
    target.updateOrInsertConversationItemsUseCase = scope.getInstance(UpdateOrInsertConversationItemsUseCase.class);
    target.pingerNotificationManager = scope.getInstance(PingerNotificationManager.class);
    target.fcmManager = scope.getInstance(FCMManager.class);
    target.textConverter = scope.getInstance(TextConverter.class);
    target.profileUpdater = scope.getInstance(ProfileUpdater.class);
    target.connectionManager = scope.getInstance(ConnectionManager.class);
    target.createInfoBarUseCase = scope.getInstance(CreateInfoBarUseCase.class);
    target.requestRegisteredPhoneNumber = scope.getInstance(RequestRegisteredPhoneNumber.class);
    target.versionProvider = scope.getInstance(VersionProvider.class);
    target.getNumberHandler = scope.getInstance(GetNumberHandler.class);
    // Lazy like the billing client: the audio file handler is looked up only when get() is first
    // called on this field.
    target.audioFileHandler = scope.getLazy(AudioFileHandler.class);
    target.spamCache = scope.getInstance(SpamCache.class);
    target.jsonEventLogger = scope.getInstance(JSONEventLogger.class);
    target.callUtils = scope.getInstance(CallUtils.class);
    target.callStateMachine = scope.getInstance(CallStateMachine.class);
    target.refreshNotificationDismissalTimestamp = scope.getInstance(RefreshNotificationDismissalTimestamp.class);
    target.accountHoldNotificationPresenter = scope.getInstance(AccountHoldNotificationPresenter.class);
    target.pushNotificationTracker = scope.getInstance(PushNotificationTracker.class);
    // TFApplication is abstract, so this lookup needs the scope to bind it to the running
    // application instance or to a concrete subclass.
    target.tfApplication = scope.getInstance(TFApplication.class);
    target.updateNABRingtone = scope.getInstance(UpdateNABRingtone.class);
    target.notificationPresentersUtils = scope.getInstance(NotificationPresentersUtils.class);
    target.refreshClassOfServicesUsecase = scope.getInstance(RefreshClassOfServicesUsecase.class);
    target.onLoginUsecase = scope.getInstance(OnLoginUsecase.class);
    // The field named logoutUsecase holds the LogoutAction binding.
    target.logoutUsecase = scope.getInstance(LogoutAction.class);
    target.analytics = scope.getInstance(Analytics.class);
    target.saveUserCredentials = scope.getInstance(SaveUserCredentials.class);
    target.zendeskInitializer = scope.getInstance(ZendeskInitializer.class);
    target.infobarController = scope.getInstance(InfobarController.class);
    target.refreshFeedbackProbability = scope.getInstance(RefreshFeedbackProbability.class);
    target.bitmapUtils = scope.getInstance(BitmapUtils.class);
    // AccountRepository and the OnPhoneNumberPosted below are Lazy as well, so both stay
    // unresolved until the first get() on their field.
    target.accountRepository = scope.getLazy(AccountRepository.class);
    target.onPhoneNumberPosted = scope.getLazy(OnPhoneNumberPosted.class);
  }
}
