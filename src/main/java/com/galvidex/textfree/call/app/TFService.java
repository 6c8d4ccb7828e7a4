/*
 * Acts as the app's central listener for request results and push payloads, and sits between the
 * request layer and the stored user state. Once registerRequestListeners has subscribed it to a
 * fixed set of request ids, onRequestCompleted reads each finished request by msg.what. Depending
 * on the id it updates the shared FlavorProfile, writes preferences, logs analytics or starts
 * follow-up requests and use cases. Push payloads are filtered against a stored map of message ids
 * before handlePushFeatureCode dispatches them. performLoginSetup starts the batch of requests and
 * syncs that follow a login, and reset tears the session down on logout.
 */
package com.galvidex.textfree.call.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentManager;

import app.ads2.AdsController;
import app.infobar.InfoBars;
import app.messaging2.CommunicationsRefresher;
import app.resources.BoolRes;
import app.resources.StringIds;

import account.api.AccountRepository;

import com.galvidex.textfree.call.analytics.attributes.AnalyticsAttributes;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.ShortNumberInfo;
import com.galvidex.analytics.base.Analytics;
import com.galvidex.analytics.braze.provider.Braze;
import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.messaging.RequestCompletionListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.BaseUrlRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.net.requests.settings.GetProfile;
import com.galvidex.common.phone.domain.OnPhoneNumberPosted;
import com.galvidex.common.store.AppPreferencesQualifier;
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
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.analytics.AnalyticsProviderId;
import com.galvidex.textfree.call.app.usecase.AppEntryEvent;
import com.galvidex.textfree.call.app.usecase.FetchAutoReplyAndGreetings;
import com.galvidex.textfree.call.app.usecase.OnLoginUsecase;
import com.galvidex.textfree.call.app.usecase.RefreshClassOfServicesUsecase;
import com.galvidex.textfree.call.beans.LabeledToggleItem;
import com.galvidex.textfree.call.beans.RingtoneSelection;
import com.galvidex.textfree.call.beans.ValidationStatus;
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
import com.galvidex.textfree.call.net.requests.account.GetRegisteredPhoneRequest;
import com.galvidex.textfree.call.net.requests.account.ObriTraRequest;
import com.galvidex.textfree.call.net.requests.account.GetUserNameRequest;
import com.galvidex.textfree.call.net.requests.account.PostPhoneRegister;
import com.galvidex.textfree.call.net.requests.phone.PostPhoneNumberRequest;
import com.galvidex.textfree.call.notifications.NotificationPresentersUtils;
import com.galvidex.textfree.call.notifications.PingerNotificationManager;
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp;
import com.galvidex.textfree.call.notifications.accounthold.presentation.AccountHoldNotificationPresenter;
import com.galvidex.textfree.call.push.PushFeatureCode;
import com.galvidex.textfree.call.push.PushNotificationTracker;
import com.galvidex.textfree.call.registration.domain.usecases.RequestRegisteredPhoneNumber;
import com.galvidex.textfree.call.registration.domain.usecases.SaveUserCredentials;
import com.galvidex.textfree.call.spam.dal.SpamCache;
import com.galvidex.textfree.call.util.GetNumberHandler;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.PstnRedirectManager;
import com.galvidex.textfree.call.util.calling.statemachine.Action;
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

import calls.spam.SpamInfo;

import kotlin.Unit;

import features.FeatureFlag2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;

import debug.Assertions;
import config.BuildConfig;
import debug.Preconditions;

import tones.ToneRequest;

import toothpick.Lazy;

import media.upload.MediaUploadRequest;

/**
 * Abstract base held as a single instance. Subclasses must supply isSignedIn and can override the
 * protected hooks, such as shouldHandlePushPayload, shouldSkipPhoneRegistration and
 * showBsmNotification, to change how pushes and phone registration are treated.
 */
@Singleton
public abstract class TFService implements Handler.Callback, RequestCompletionListener {

    @Inject
    protected Handler uiThreadHandler;
    @Inject
    protected UserPreferences userPreferences;
    @Inject
    protected PermissionChecker permissionChecker;
    @Inject
    protected ClassOfServicesPreferences classOfServicesPreferences;
    @Inject
    FCMMessageIdExtractor fcmMessageIdExtractor;
    @Inject
    SpamCache spamCache;
    /**
     * Wrapped in Lazy so the audio handler is only built when a greeting request finishes and
     * get() is first called.
     */
    @Inject
    Lazy<AudioFileHandler> audioFileHandler;
    @Inject
    PingerNotificationManager pingerNotificationManager;
    @Inject
    VoiceManager voiceManager;
    @Inject
    ContactSyncHandler contactSyncHandler;
    @Inject
    UpdateOrInsertConversationItemsUseCase updateOrInsertConversationItemsUseCase;
    @Inject
    RequestHelper requestHelper;
    @Inject
    Analytics analytics;
    @Inject
    ApplicationPreferences applicationPreferences;
    @Inject
    FcmPreferences fcmPreferences;
    @Inject
    PushNotificationTracker pushNotificationTracker;
    @Inject
    PayloadParser payloadParser;
    @Inject
    CrashlyticsLogger crashlyticsLogger;
    @Inject
    BitmapUtils bitmapUtils;
    @Inject
    ScreenUtils screenUtils;
    @Inject
    ContactBlockingHandler contactBlockingHandler;
    @Inject
    PhoneNumberHelper phoneNumberHelper;
    @Inject
    InfobarController infobarController;
    @Inject
    LoggerPreferences loggerPreferences;
    @Inject
    ObriTraPreferences obriTraPreferences;
    @Inject
    OutOfOfficeHelper outOfOfficeHelper;
    @Inject
    VoiceMailGreetingsPreferences voicemailGreetingsPreferences;
    @Inject
    PingerLogger pingerLogger;
    @Inject
    FCMManager fcmManager;
    @Inject
    PingerDateUtils pingerDateUtils;
    @Inject
    PersistentApplicationPreferences persistentApplicationPreferences;
    @Inject
    PstnRedirectManager pstnRedirectManager;
    @Inject
    NotificationsPreferences notificationsPreferences;
    @Inject
    LoggingPreferences loggingPreferences;
    @Inject
    TextConverter textConverter;
    @Inject
    BSMNotificationsPreferences bsmNotificationsPreferences;
    @Inject
    AbstractBrazeAccountAttributesLogger brazeAccountAttributesLogger;
    @Inject
    RequestRegisteredPhoneNumber requestRegisteredPhoneNumber;
    /**
     * Lazy so the billing client is created on first use by login setup, not when this service is
     * injected.
     */
    @Inject
    Lazy<PingerBillingClient> pingerBillingClient;
    @Inject
    FetchAutoReplyAndGreetings fetchAutoReplyAndGreetings;
    @Inject
    RefreshClassOfServicesUsecase refreshClassOfServicesUsecase;
    @Inject
    RingtoneHelper ringtoneHelper;
    @Inject
    protected PingerBrazeLogger pingerBrazeLogger;
    @Inject
    VanityPhoneNumberFormatter vanityPhoneNumberFormatter;
    @Inject
    ClearExpiredBSM clearExpiredBSM;
    @Inject
    ZendeskInitializer zendeskInitializer;
    @Inject
    AccountHoldNotificationPresenter accountHoldNotificationPresenter;
    @Inject
    NotificationPresentersUtils notificationPresentersUtils;
    @Inject
    JSONEventLogger jsonEventLogger;
    @Inject
    protected CommunicationsRefresher communicationsAPI;
    @Inject
    Lazy<OnPhoneNumberPosted> onPhoneNumberPosted;
    @Inject
    ProfileUpdater profileUpdater;
    @Inject
    UpdateNABRingtone updateNABRingtone;
    @Inject
    RefreshNotificationDismissalTimestamp refreshNotificationDismissalTimestamp;
    @Inject
    RequestService requestService;
    @Inject
    GetMandatoryLoginRequests getMandatoryLoginRequests;
    @Inject
    CallUtils callUtils;
    @Inject
    protected Context context;
    @Inject
    RefreshFeedbackProbability refreshFeedbackProbability;
    @Inject
    CallStateMachine callStateMachine;
    @Inject
    OnLoginUsecase onLoginUsecase;
    @Inject
    protected DialogHelper dialogHelper;
    @Inject
    GetNumberHandler getNumberHandler;
    @Inject
    FetchUser fetchUser;
    @Inject
    LogoutAction logoutUsecase;
    @Inject
    PersistentCommunicationPreferences persistentCommunicationPreferences;
    @Inject
    protected LogUtil logUtil;
    @Inject
    TFApplication tfApplication;
    @Inject
    protected FlavorProfile profile;
    @Inject
    StringConverter stringConverter;
    @Inject
    VersionProvider versionProvider;
    @Inject
    ThreadHandler threadHandler;
    @Inject
    CreateInfoBarUseCase createInfoBarUseCase;
    @Inject
    SetupFirebaseAnalytics setupFirebaseAnalytics;
    @Inject
    SaveUserCredentials saveUserCredentials;
    /**
     * App-wide preferences store; reset clears it wholesale, keeping only the logger level when
     * asked.
     */
    @AppPreferencesQualifier
    @Inject
    SharedPreferencesWrapper sharedPreferencesWrapper;

    @Inject
    SpamConfigurationProvider spamConfigurationProvider;
    @Inject
    PersistentUserPreferences persistentUserPreferences;
    @Inject
    Lazy<AccountRepository> accountRepository;
    @Inject
    CountryCodeFromPhoneNumber countryCodeFromPhoneNumber;
    @Inject
    PersistentRateUsPreferences persistentRateUsPreferences;

    /**
     * Runs once the user counts as signed in or registered, through loginIfAllowed,
     * loginIfRegistered or onStart. It first asks billing to sync for the login event. It then
     * batches the profile request, two tone requests (types 2 and 1) and, if the resource flag is
     * set, a username request into one enqueued call, and refreshes analytics, Braze, logging,
     * blocked contacts and ads state.
     */
    protected void performLoginSetup() {
        pingerBillingClient.get().requestSync(PingerBillingClient.BillingEvent.LOGIN);
        // Raw list of requests; it is turned into a BaseUrlRequest array so requestHelper can send
        // every entry as a single batch.
        ArrayList boolRes = new ArrayList();
        boolRes.add(new GetProfile());
        boolRes.add(new ToneRequest(2, ringtoneHelper));
        boolRes.add(new ToneRequest(1, ringtoneHelper));
        // The username request joins the batch only in builds whose boolean resource enables
        // username registration.
        if (context.getResources().getBoolean(BoolRes.has_username_registration_support)) {
            boolRes.add(new GetUserNameRequest());
        }
        requestHelper.batchRequests(requestService, (BaseUrlRequest[]) boolRes.toArray(new BaseUrlRequest[boolRes.size()])).enqueue();
        refreshFeedbackProbability.invokeAsync(false);
        String userId = profile.getUserId();
        setupFirebaseAnalytics.setup(true, userId);
        fetchAutoReplyAndGreetings.onStartPoint(AppEntryEvent.LOGIN);
        pingerBillingClient.get().reconnect();
        // The username and user id are copied into persistent preferences before the Braze user
        // sync and attribute logging that follow.
        persistentUserPreferences.setUsername(getProfile().getUsername());
        persistentUserPreferences.setUserId(userId);
        pingerBrazeLogger.syncBrazeUser();
        analytics.attributes()
                .into(Braze.INSTANCE)
                .param(AnalyticsAttributes.Keys.LOGIN_COMPLETED, Boolean.TRUE)
                .log();
        brazeAccountAttributesLogger.logAccountAttributes();
        brazeAccountAttributesLogger.logFavoriteContactsCount();
        pingerBrazeLogger.flushBrazeData();
        onLoginUsecase.onLogin();
        // Login logging through logUtil runs only when logging preferences report logging as
        // disabled.
        if (!loggingPreferences.isLoggingEnabled()) {
            logUtil.onLogin(userId);
        }
        requestService.sendMessage(6002);
        contactBlockingHandler.fetchBlockedContacts();
        pingerLogger.refreshLifecycle();
        AdsController.flushAds();
    }

    /**
     * Calls getInstance on the libphonenumber utilities so their metadata is loaded on a
     * background thread, before the first number has to be parsed.
     */
    private static void initPhoneLibraries() {
        PhoneNumberUtil.getInstance();
        ShortNumberInfo.getInstance();
    }

    /**
     * First is the title and second is the body, which has the brand name formatted into it.
     */
    public Pair<String, String> getNumberExpiredMessage() {
        return new Pair(context.getString(StringIds.number_expired_title), context.getString(StringIds.number_expired_message, context.getString(StringIds.brand_name)));
    }

    /**
     * The use case takes a completion callback; here it does nothing and returns null as its Unit
     * result.
     */
    public void refreshClassOfServices() {
        this.refreshClassOfServicesUsecase.refresh(() -> {
            return noopResult();
        });
    }

    private static Unit noopResult() {
        return null;
    }

    /**
     * Drops the cached spam info only when spam recognition is enabled, both the cached and the
     * given call ids are non-empty, and callUtils reports that they are different calls. An empty
     * id on either side keeps the cache.
     */
    public void clearSpamIfNotCaller(String str) {
        if (spamConfigurationProvider.isSpamRecognitionEnabled()) {
            SpamInfo f = spamCache.getSpamInfo();
            if (f != null) {
                String callID = f.getCallId();
                if (!TextUtils.isEmpty(callID) && !TextUtils.isEmpty(str) && !callUtils.isSameCall(callID, str)) {
                    spamCache.clear();
                }
            }
        }
    }

    /**
     * Unknown feature codes return at once, and codes with no case below are ignored. A "sound"
     * extra equal to tone_none becomes the silent flag passed on to BSM notifications. A missing
     * accountId is passed on as an empty string.
     */
    protected void handlePushFeatureCode(String str, Bundle bundle, int i) {
        PushFeatureCode fromCode = PushFeatureCode.find(str);
        if (fromCode == null) {
            return;
        }
        boolean equals = isToneNone(bundle.getString("sound"));
        String pushAccountId = bundle.getString("accountId", "");

        switch (fromCode) {
            case INCOMING_RMS_MESSAGE:
            case MESSAGE_STATUS_UPDATE:
            case VOICEMAIL_RECEIPT:
                this.communicationsAPI.refreshCommunications(false, false, pushAccountId);
                return;
            // An incoming call first moves the call state machine to ExpectCall with the pushed
            // phone and call id. The voice client is woken only when the app is in the foreground,
            // cached spam from another call is cleared, and the raw payload is logged as VOIP.
            case INCOMING_CALL:
                String callId = bundle.getString("callId", "");
                callStateMachine.getStateMachine().transition(new Action.ExpectCall(bundle.getString("phone", ""), null, callId, null));
                if (TFApplication.getTFApplication().isInForeground()) {
                    voiceManager.wakeClient();
                }
                clearSpamIfNotCaller(callId);
                jsonEventLogger.logIncomingCallPayload("VOIP", stringConverter.bundleToString(bundle));
                return;
            case BSM_MESSAGE:
                showBsmNotification(bundle.getString("senderName"), bundle.getString("message"), equals, bundle.getString("url"));
                return;

            case UPLOAD_LOG_FILE:
                this.pingerLogger.uploadLogs("FCM featureCode received");
                return;
            case ACCOUNT_HOLD:
                this.accountHoldNotificationPresenter.presentNotification();
                return;
        }
    }

    /**
     * Hook consulted while handling pushes; returning false skips clearing expired BSMs for that
     * feature code, and every code passes here.
     */
    protected boolean shouldHandlePushPayload(String str) {
        return true;
    }

    /**
     * Login setup only for a signed-in session; used after a number is posted and when the number
     * handler retries.
     */
    protected void loginIfAllowed() {
        if (isSignedIn()) {
            performLoginSetup();
        }
    }

    /**
     * Login setup gated on the profile being registered rather than signed in; this is the path
     * onStart takes.
     */
    protected void loginIfRegistered() {
        if (isAccountRegistered()) {
            performLoginSetup();
        }
    }

/**
 * Compares against the literal tone_none; a null sound gives false.
 */
protected boolean isToneNone(String str) {
    return TextUtils.equals("tone_none", str);
}

protected String getPushMessageId(Bundle bundle, String str) {
    return fcmMessageIdExtractor.extractMessageId(bundle, str);
}

/**
 * Subscribes this service to every request id that onRequestCompleted reads, so it has to run
 * before any of those results can arrive. The third argument is Integer.MIN_VALUE for 2083, 2185
 * and 2188, 0 for 2198 and -1 for the rest. Ends by loading the phone libraries off the main
 * thread.
 */
public void registerRequestListeners() {
    this.requestService.addRequestListener(1021, this, -1);
    this.requestService.addRequestListener(1025, this, -1);
    this.requestService.addRequestListener(1040, this, -1);
    this.requestService.addRequestListener(1063, this, -1);
    this.requestService.addRequestListener(1011, this, -1);
    this.requestService.addRequestListener(2065, this, -1);
    this.requestService.addRequestListener(2064, this, -1);
    this.requestService.addRequestListener(2112, this, -1);
    this.requestService.addRequestListener(2083, this, Integer.MIN_VALUE);
    this.requestService.addRequestListener(2096, this, -1);
    this.requestService.addRequestListener(2095, this, -1);
    this.requestService.addRequestListener(1020, this, -1);
    this.requestService.addRequestListener(2153, this, -1);
    this.requestService.addRequestListener(2015, this, -1);
    this.requestService.addRequestListener(2185, this, Integer.MIN_VALUE);
    this.requestService.addRequestListener(2188, this, Integer.MIN_VALUE);
    this.requestService.addRequestListener(2198, this, 0);
    this.requestService.addRequestListener(2074, this, -1);
    threadHandler.executeOnThread(TFService::initPhoneLibraries, "Initializing ring tones and libphonenr", true);
}

    public boolean isVoiceActive() {
        return voiceManager.isCallInProgress();
    }

    public abstract boolean isSignedIn();

    public boolean isLoggedIn() {
        return isSignedIn();
    }

    /**
     * True until a push from the messaging service has come in on this install, so pushes cannot
     * yet be counted on.
     */
    public boolean isPushHandlingDisabled() {
        return !applicationPreferences.isGcmActive();
    }

    public boolean isProfileComplete() {
        return profile.isComplete();
    }

    public boolean isAccountRegistered() {
        return getProfile().isRegistered();
    }

    /**
     * True while the profile holds a number.
     */
    public boolean hasValidNumber() {
        return getProfile().hasPhoneNumber();
    }

    /**
     * True only when a verified-number list exists and no phone number is set. A profile with
     * verified numbers but no assigned number gives true; one with a phone number gives false
     * whatever its list holds.
     */
    public boolean needsPhoneNumberRegistration() {
        return (profile.getVerifiedNumbers() == null || profile.getPhoneNumber() != null) ? false : true;
    }

    /**
     * Logout and reset. Pending requests are cancelled before the app preferences are wiped. When
     * preserveLogLevel is true, the logger level is read before clear() and written back after it.
     * Each later step (ending calls, destroying ads, cancelling notifications, clearing the
     * profile updater, resetting analytics, destroying the voice client, disconnecting) is marked
     * with a numbered message on the reset tag logger. Ends with the logout use case.
     */
    public void reset(boolean isLogout, boolean preserveLogLevel) {
        PingerLogger.LogMessageListener logMessageListener = pingerLogger.createTagLogger("reset");
        // Local profile taken before preferences are cleared; its user id decides whether the
        // new-user flag is reset below.
        UserProfile profile = getProfile();
        logMessageListener.onMessage("0");
        pingerLogger.logToUnifiedLogger(Level.INFO, "PingerService.reset(" + isLogout + ", " + preserveLogLevel + ")");
        this.requestService.cancelAll();
        Level loggerLevel = preserveLogLevel ? this.loggerPreferences.getLoggerLevel() : null;
        this.sharedPreferencesWrapper.clear();
        if (loggerLevel != null) {
            this.loggerPreferences.setLoggerLevel(loggerLevel);
        }
        logMessageListener.onMessage("1");
        voiceManager.endAllCalls();
        logMessageListener.onMessage("2");
        AdsController.destroyAds();
        logMessageListener.onMessage("3");
        pingerNotificationManager.cancelAllNotifications();
        logMessageListener.onMessage("4");
        // With an empty user id the new-user flag is left as it was.
        if (!TextUtils.isEmpty(profile.getUserId())) {
            persistentUserPreferences.setNewUser(profile.getUserId(), false);
            logMessageListener.onMessage("5");
        }
        profileUpdater.clear();
        logMessageListener.onMessage("6");
        logMessageListener.onMessage("7");
        // Firebase analytics is set up again with an empty user id, so later events no longer
        // carry the old user.
        setupFirebaseAnalytics.setup(true, "");
        logMessageListener.onMessage("8");
        voiceManager.destroyClient(true);
        logMessageListener.onMessage("9");
        this.connectionManager.disconnect();
        logoutUsecase.invoke();
    }

    @Inject
    ConnectionManager connectionManager;

    /**
     * If the pending number is one of the verified numbers, it falls back to the current phone
     * number. In every case the verified number is cleared and the profile is saved.
     */
    public void clearAccountState() {
        if (getProfile().hasVerifiedNumbers() && getProfile().getVerifiedNumbers().contains(getProfile().getPendingNumber())) {
            getProfile().setPendingNumber(getProfile().getPhoneNumber());
        }
        getProfile().setVerifiedNumber(null);
        profileUpdater.update(new HashSet());
    }

    public void onStart() {
        loginIfRegistered();
    }

    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
    /**
     * Synchronized, so results from different threads update the profile one at a time.
     * MessageHelper.isError picks the branch: error results only undo local state or log
     * analytics, while success results carry typed payloads in msg.obj that each case casts to
     * what its request returns.
     */
    @Override
    public synchronized void onRequestCompleted(Request request, Message msg) {
        if (MessageHelper.isError(msg)) {
            switch (msg.what) {
                // For this request, only an error with arg1 -6 and arg2 1801 clears account state;
                // any other error changes nothing.
                case 2065:
                    if (msg.arg1 != -6) {
                        break;
                    } else if (msg.arg2 == 1801) {
                        clearAccountState();
                        break;
                    } else {
                        break;
                    }
                // Errors with arg1 -6 are logged under the Post Phone Register event, with a label
                // chosen by arg2. Other arg2 values log nothing.
                case 2064:
                    if (msg.arg1 != -6) {
                        break;
                    } else {
                        switch (msg.arg2) {
                            case 1800:
                                analytics.event("Post Phone Register").into(AnalyticsProviderId.INSTANCE).param("Post Phone Register", "Validation System Error").log();
                                return;
                            case 1802:
                                analytics.event("Post Phone Register").into(AnalyticsProviderId.INSTANCE).param("Post Phone Register", "User Has a Registered Number").log();
                                return;
                            // Besides the analytics label, this code also logs the requested area
                            // code with the user id, but only when the request is a
                            // PostPhoneRegister with a non-empty area code.
                            case 1804:
                                analytics.event("Post Phone Register").into(AnalyticsProviderId.INSTANCE).param("Post Phone Register", "Unsupported Phone Number").log();
                                if (request instanceof PostPhoneRegister) {
                                    String areaCode = ((PostPhoneRegister) request).getAreaCode();
                                    if (!TextUtils.isEmpty(areaCode)) {
                                        jsonEventLogger.logUnsupportedAreaCode(areaCode, profile.getUserId());
                                        return;
                                    }
                                    return;
                                }
                                return;
                            case 1806:
                                analytics.event("Post Phone Register").into(AnalyticsProviderId.INSTANCE).param("Post Phone Register", "Validation Failed Pinger Number").log();
                                return;
                            default:
                                return;
                        }
                    }
                // A failed greeting request still clears the recordings held by the audio handler.
                case 2188:
                    this.audioFileHandler.get().clearRecordings();
                    return;
                // A failed upload drops the temporary picture path so no stale file stays
                // referenced.
                case 2083:
                    this.applicationPreferences.clearTempProfilePicturePath();
                    return;
                default:
                    return;
            }
        } else {
            switch (msg.what) {
                // Ignored unless obj is an ObriTraRequest.Result. Each list is stored only
                // when non-null, so a missing list keeps the previously stored value.
                case 2185:
                    Object resultObject = msg.obj;
                    if (!(resultObject instanceof ObriTraRequest.Result)) {
                        break;
                    }
                    ObriTraRequest.Result result = (ObriTraRequest.Result) resultObject;
                    if (result.getTextObriTra() != null) {
                        JSONArray textObriTra = result.getTextObriTra();
                        obriTraPreferences.setTextObriTra(textObriTra.toString());
                        outOfOfficeHelper.saveTextAutoReply(textObriTra);
                    }
                    if (result.getCallObriTra() != null) {
                        JSONArray callObriTra = result.getCallObriTra();
                        obriTraPreferences.setCallObriTra(callObriTra.toString());
                        outOfOfficeHelper.saveCallAutoReply(callObriTra);
                        break;
                    }
                    break;
                // msg.obj must be a GetRegisteredPhoneRequest.Result. When not signed in, a
                // non-pending status may set the verified number (VALID only) and log its event
                // string, and the pending number and status are then always stored. When signed
                // in, the status is stored, a VALID number becomes verified and can trigger
                // request 2123, and the profile is saved. Both paths record the current time as
                // the phone-register schedule.
                case 2065:
                    GetRegisteredPhoneRequest.Result result2 = (GetRegisteredPhoneRequest.Result) msg.obj;
                    ValidationStatus status = ValidationStatus.getFromString(result2.getStatus());
                    if (!isSignedIn()) {
                        if (status != ValidationStatus.PENDING) {
                            if (status == ValidationStatus.VALID) {
                                getProfile().setVerifiedNumber(result2.getPhoneNumber());
                                profileUpdater.update(new HashSet());
                            }
                            if (status.getEventString() != null) {
                                analytics.event("Account Validation Status").into(AnalyticsProviderId.INSTANCE).param("Account Validation Status", status.getEventString()).log();
                            }
                        }
                        getProfile().setPendingNumber(result2.getPhoneNumber());
                        getProfile().setValidationStatus(status);
                    } else {
                        getProfile().setValidationStatus(status);
                        if (status == ValidationStatus.VALID) {
                            getProfile().setVerifiedNumber(result2.getPhoneNumber());
                            if (result2.shouldRefreshNumber()) {
                                requestService.sendMessage(2123);
                            }
                        }
                        profileUpdater.update(new HashSet());
                    }
                    applicationPreferences.setSchedulePhoneRegisterRequest(System.currentTimeMillis());
                    break;
                // Turns the server timestamp into a bucket via getRelativeOffsetScale, measured
                // against the device clock. The bucket is written only when it differs from the
                // stored one, and a non-Long payload is ignored.
                case 2198:
                    if (msg.obj instanceof Long) {
                        Long timestamp = (Long) msg.obj;
                        long currentTimeMillis = System.currentTimeMillis();
                        int dateDifferenceBucket = persistentApplicationPreferences.getDateDifferenceBucket();
                        int relativeOffsetScale = pingerDateUtils.getRelativeOffsetScale(timestamp, currentTimeMillis);
                        if (dateDifferenceBucket != relativeOffsetScale) {
                            persistentApplicationPreferences.setDateDifferenceBucket(relativeOffsetScale);
                            break;
                        }
                    }
                    break;
                // msg.obj is expected to be the purchased flag as a Boolean.
                case 1011:
                    getProfile().setPurchased((Boolean) msg.obj);
                    profileUpdater.update(new HashSet());
                    break;
                // msg.obj is the greetings JSONArray. It is stored both as a string and through
                // the helper before the helper is queried, so the Braze index and active-greeting
                // attributes reflect the new list. A greeting counts as active only if one is
                // enabled and not hidden.
                case 2188:
                    JSONArray voiceMailGreetings = (JSONArray) msg.obj;
                    this.voicemailGreetingsPreferences.setVoicemailGreetings(voiceMailGreetings.toString());
                    this.outOfOfficeHelper.saveVoiceMailGreetings(voiceMailGreetings);
                    int lastVoicemailGreetingIndex = this.outOfOfficeHelper.getLastGreetingIndex();
                    this.analytics.attributes().into(Braze.INSTANCE).param(AnalyticsAttributes.Keys.GREETING_INDEX, lastVoicemailGreetingIndex).log();
                    LabeledToggleItem enabledVoiceMailGreeting = this.outOfOfficeHelper.getEnabledVoiceMailGreeting();
                    this.analytics.attributes().into(Braze.INSTANCE).param(AnalyticsAttributes.Keys.HAS_ACTIVE_GREETING, enabledVoiceMailGreeting != null && !enabledVoiceMailGreeting.isHidden()).log();
                    this.audioFileHandler.get().clearRecordings();
                    break;
                case 2015:
                case 2074:
                    this.logUtil.onSignupActive();
                    this.logUtil.onLoginActive(this.profile.getUserId());
                    break;
                // A null selection is ignored. A new ringtone dismisses any incoming-call
                // notification and refreshes the address-book ringtone, and a new text tone clears
                // all notifications. Other tone types change nothing.
                case 2112:
                    RingtoneSelection ringtone = (RingtoneSelection) msg.obj;
                    if (ringtone != null) {
                        switch (ringtone.getToneType()) {
                            case RINGTONE:
                                getProfile().setRingtone(ringtone.getSoundUri());
                                this.notificationPresentersUtils.dismissIncomingCallNotification();
                                this.updateNABRingtone.updateRingtone();
                                break;
                            case TEXTTONE:
                                getProfile().setTextTone(ringtone.getSoundUri());
                                this.notificationPresentersUtils.clearAllNotifications();
                                break;
                        }
                    }
                    break;
                // Same handling for both push channels: 1063 is labelled SIP and 1040 GCM in logs.
                // The message id comes from the payload and its fc feature code, and the known ids
                // are loaded from preferences and saved back after either branch.
                case 1063:
                case 1040:
                    String source;
                    Bundle pushDataBundle = (Bundle) msg.obj;
                    String timestampString = this.payloadParser.toPayloadString(pushDataBundle.get("msTimestamp"));
                    String featureCode = pushDataBundle.getString("fc");
                    String messageId = getPushMessageId(pushDataBundle, featureCode);
                    if (msg.what == 1063) {
                        source = "SIP";
                    } else {
                        source = "GCM";
                    }
                    this.pingerLogger.logInfo("PushHandling: " + source + " Push Data: " + this.stringConverter.bundleToString(pushDataBundle));
                    Assertions.assertTrue(BuildConfig.DEBUG && !TextUtils.isEmpty(timestampString), "the fcm field: msTimestamp has invalid data: " + timestampString);
                    Assertions.assertTrue(BuildConfig.DEBUG && !TextUtils.isEmpty(featureCode), "the fcm field: fc has invalid data: " + featureCode);
                    Map<String, Long> pushIds = this.applicationPreferences.getPushIds();
                    // A message id that is already known was handled before; drop it instead of handling it again
                    if (pushIds.containsKey(messageId)) {
                        this.pingerLogger.logInfo("PushHandling: Skipping handling payload from " + source + " for messageId = " + messageId);
                        // The matched entry is removed, so the map only keeps ids that have not
                        // yet been seen a second time.
                        if (!TextUtils.isEmpty(messageId)) {
                            this.pingerLogger.logInfo("PushHandling: Removing push from " + source + " with messageId = " + messageId + " from the map");
                            pushIds.remove(messageId);
                        }
                    } else {
                        // Payloads without a message id are never stored and so are handled on
                        // every arrival. With an id, msTimestamp must parse as a number, since
                        // Double.valueOf throws otherwise. It is scaled by 1000 and truncated, so
                        // "1700.25" becomes 1700250.
                        if (!TextUtils.isEmpty(messageId)) {
                            pushIds.put(messageId, Long.valueOf((long) (Double.valueOf(timestampString).doubleValue() * 1000.0d)));
                        }
                        this.pingerLogger.logInfo("PushHandling: Handling payload from " + source + " for messageId = " + messageId);
                        // Expired BSMs are cleared only for a signed-in user with the app in the
                        // foreground and a feature code the hook accepts.
                        if (isSignedIn() && tfApplication.isInForeground() && shouldHandlePushPayload(featureCode)) {
                            clearExpiredBSM.executeAsync();
                        }
                        // Only GCM pushes update the last-received time and the push counter; SIP
                        // pushes leave them unchanged.
                        if (msg.what == 1040) {
                            this.fcmPreferences.setLastReceivedGcm(System.currentTimeMillis());
                            this.fcmPreferences.setGcmCounter(this.fcmPreferences.getGcmCounter() + 1);
                        }
                        this.pushNotificationTracker.onPushReceived(pushDataBundle, msg.what, System.currentTimeMillis());
                        // Feature codes are acted on only for a signed-in user. The first GCM push
                        // seen while signed in marks push delivery as active, which
                        // isPushHandlingDisabled reads.
                        if (isSignedIn()) {
                            if (!this.applicationPreferences.isGcmActive() && msg.what == 1040) {
                                this.applicationPreferences.setGcmActive(true);
                            }
                            if (featureCode == null) {
                                break;
                            }
                            this.pingerLogger.logInfo("PushHandling: " + source + " featureCode = " + featureCode);
                            handlePushFeatureCode(featureCode, pushDataBundle, msg.what);
                        }
                    }
                    this.applicationPreferences.setPushIdsFromPayload(pushIds);
                    break;

                // A signed-in user's auth token is cleared; when signed out nothing changes.
                case 1020:
                    if (isSignedIn()) {
                        getProfile().setAuthToken(null);
                        break;
                    }
                    break;
                // Saves the profile, remembers a non-empty login credential in persistent
                // preferences, then fetches the user asynchronously.
                case 1021:
                    profileUpdater.update(new HashSet());
                    if (!TextUtils.isEmpty(this.profile.getLoginCredential())) {
                        this.persistentApplicationPreferences.setLastLoginCredential(this.profile.getLoginCredential());
                    }
                    this.fetchUser.invokeAsync();
                    break;
                // Throttled to once per 86400000 ms (24 hours) using the stored timestamp. The age
                // of the last push registration is logged in whole minutes, so a registration
                // 180000 ms ago reads "3 minutes ago". A stored value of zero or less reads
                // "never".
                case 1061:
                    this.fcmManager.logEvent("Missing Notification");
                    if (System.currentTimeMillis() - this.applicationPreferences.getLatestNotificationMissingFlurryTimestamp() > Long.valueOf(86400000).longValue()) {
                        long lastRegisteredGcm = this.fcmPreferences.getLastRegisteredGcm();
                        crashlyticsLogger.log("Last GCM registration was " + (lastRegisteredGcm > 0 ? ((System.currentTimeMillis() - lastRegisteredGcm) / Long.valueOf(60000).longValue()) + " minutes ago" : "never"));
                        crashlyticsLogger.recordException(new Exception("Missing GCM Notification"));
                        this.applicationPreferences.setLatestNotificationMissingFlurryTimestamp(System.currentTimeMillis());
                        break;
                    }
                    break;
                // The subscription flag is always set; everything after it runs only while the app
                // is in the foreground.
                case 1025:
                    this.userPreferences.setCancelableSubscriptionStarted(true);
                    if (!TFApplication.getTFApplication().isInForeground()) {
                        break;
                    }
                    if (isSignedIn()) {
                        profileUpdater.update(new HashSet());
                    }
                    // The dismissal timestamp is refreshed only when a user id exists and no
                    // dismissal time greater than zero is stored for it.
                    if (!(profile.getUserId() == null || this.notificationsPreferences.getDismissedTextfreeTimestamp(profile.getUserId()) > 0)) {
                        this.refreshNotificationDismissalTimestamp.refresh(profile.getUserId());
                    }
                    break;
                // The request itself must be a PostPhoneRegister, because its area code is passed
                // on to the posted-number use case.
                case 2064:
                    this.onPhoneNumberPosted.get().postPhoneNumber(((PostPhoneRegister) request).getAreaCode());
                    break;
                // The uploaded picture's URL is preloaded at 100 dp converted to pixels, set on
                // the profile, and saved after the temporary path is cleared.
                case 2083:
                    String profilePictureUrl = ((MediaUploadRequest.UploadResult) msg.obj).getMediaUrl();
                    this.bitmapUtils.preloadMedia(profilePictureUrl, this.screenUtils.dipToPx(100));
                    getProfile().setProfilePicUrl(profilePictureUrl);
                    this.applicationPreferences.clearTempProfilePicturePath();
                    profileUpdater.update(new HashSet());
                    break;
                // Parsing is left to the handler, which gets the signed-in check and a callback
                // that retries login setup.
                case 2096:
                    this.getNumberHandler.handleGetPhoneNumber(msg, this::isSignedIn, this::retryLoginAndGetNull);
                    break;
                // Stores the assigned number. A vanity string is kept only when the formatter
                // turns it into exactly the stored phone number; otherwise the vanity field is set
                // to null, and an empty vanity string leaves it unchanged. The country code is
                // derived from the number only if none is set. Login setup then runs unless the
                // subclass skips it, the registered number is requested, and an assign-number info
                // bar is shown.
                case 2095:
                    PostPhoneNumberRequest.Result result3 = (PostPhoneNumberRequest.Result) msg.obj;
                    getProfile().setPhoneNumber(result3.getPhoneNumber());
                    if (!TextUtils.isEmpty(result3.getVanityNumber())) {
                        String vanityNumber = this.vanityPhoneNumberFormatter.toVanityNumber(result3.getVanityNumber());
                        if (!getProfile().getPhoneNumber().equals(vanityNumber)) {
                            vanityNumber = null;
                        } else {
                            vanityNumber = result3.getVanityNumber();
                        }
                        getProfile().setVanityNumber(vanityNumber);
                    }
                    if (getProfile().getCountryCode() == null) {
                        getProfile().setCountryCode(this.countryCodeFromPhoneNumber.resolveRegionCode(result3.getPhoneNumber()));
                    }
                    profileUpdater.update(new HashSet());
                    if (!shouldSkipPhoneRegistration()) {
                        loginIfAllowed();
                    }
                    this.requestRegisteredPhoneNumber.sendRequest();
                    this.createInfoBarUseCase.invokeAsync(InfoBars.Companion.getAssignNumber(), this.textConverter.buildVanityNote(this.profile.getVanityNumber(), this.profile.getPhoneNumber()).toString(), null);
                    break;
                // msg.obj must be a String, which becomes the pending number.
                case 2153:
                    this.profile.setPendingNumber((String) msg.obj);
                    break;
            }
            return;
        }

    }

    /**
     * Returns the intent unchanged; subclasses can override it to adjust it for the given context.
     */
    public Intent getIntentForContext(Context context, Intent intent) {
        return intent;
    }

    public Intent getIntentForContextAlt(Context context, Intent intent) {
        return intent;
    }

    /**
     * Non-cancelable alert with the brand name in its message, shown under the given tag.
     */
    public void showOutsideUsCallingError(FragmentManager fragmentManager, String phoneNumber, String tag) {
        this.dialogHelper.createAlertDialog().setMessage(this.context.getString(StringIds.error_calling_outside_US_Canada, this.context.getString(StringIds.brand_name))).setTag(tag).setCancelable(false).showIn(fragmentManager);
    }

    public FlavorProfile getProfile() {
        return this.profile;
    }


    /**
     * Callback for the number handler: retries login setup and returns null as its Unit result.
     */
    private Unit retryLoginAndGetNull() {
        loginIfAllowed();
        return null;
    }

    /**
     * The first argument is the sender or brand name, the second the message text, the third the
     * silent flag and the fourth the deep link. Nothing is stored unless both name and message are
     * non-empty, and the link and silent flag are written before the name and message.
     */
    protected void showBsmNotification(String str, String str2, boolean z, String str3) {
        Preconditions.checkArgument(BuildConfig.DEBUG && !TextUtils.isEmpty(str), "brandIdentifier was empty");
        Preconditions.checkArgument(BuildConfig.DEBUG && !TextUtils.isEmpty(str2), "message was empty");
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            bsmNotificationsPreferences.setDeepLink(str3);
            bsmNotificationsPreferences.setSilentNight(z);
            bsmNotificationsPreferences.setBrandNameAndMessage(str, str2);
        }
    }

    /**
     * Reads the hide-ads feature from class-of-service preferences and logs it. setAdsHidden
     * writes to the profile, which this method does not read.
     */
    public boolean isAdsHidden() {
        boolean isFeatureEnabled = classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.HIDE_ADS);
        this.pingerLogger.logToUnifiedLogger(Level.INFO, "Checking for showAds state = " + isFeatureEnabled);

        return isFeatureEnabled;
    }

    public void setAdsHidden(boolean adsHidden) {
        this.profile.setHideAds(adsHidden);
    }

    /**
     * Hook checked after a number is posted; returning true skips the login setup that would
     * otherwise follow.
     */
    protected boolean shouldSkipPhoneRegistration(){
        return false;
    }
}
