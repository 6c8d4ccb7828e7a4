package com.galvidex.common.beans;

import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import account.api.AccountRepository;
import app.account.Account2;
import app.account2.FlavorUser;
import blocking.BlockStatus;
import com.galvidex.common.store.preferences.ObriTraPreferences;
import com.galvidex.common.store.preferences.UserPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentNotificationsPreferences;
import com.galvidex.common.user.repository.FlavorUserRepository;
import com.galvidex.textfree.call.beans.PreLoginInfo;
import com.galvidex.textfree.call.beans.ValidationStatus;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's profile. The stored user fields are read from and written to the user
 * repository; the account id comes from the active account. Values that only last while the app
 * runs (a registration in progress, the number being fetched) are held here.
 */
public class UserProfile {

    public static final int GENDER_N_A = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private static final String STR_GENDER_NA = "N/A";
    private static final String STR_GENDER_MALE = "male";
    private static final String STR_GENDER_FEMALE = "female";

    protected final UserPreferences userPreferences;
    private final FlavorUserRepository userRepository;
    private final AccountRepository accountRepository;
    private final PersistentNotificationsPreferences notificationsPreferences;
    private final ObriTraPreferences obriTraPreferences;

    private String accountId;
    private String email;
    private String password;
    private String reservedNumber;
    private String carrierNumber;
    private String alternatePhoneNumber;
    private String verifiedEmail;
    private PreLoginInfo preLoginInfo;
    private String referralCode;
    private String deepLink = "";
    private String shareMessageDetail = "";
    private boolean gettingNumber;
    private boolean logoutInProgress;
    private boolean forwardCallsToVoicemail;
    private boolean notificationPopupEnabled = true;
    private boolean contentPreferencesEnabled;
    private boolean badgeCountEnabled = true;
    private String pendingNumber;
    private List<String> verifiedNumbers;
    private String authToken;
    private boolean purchased;
    private boolean initialized;

    public UserProfile(UserPreferences userPreferences, FlavorUserRepository userRepository, AccountRepository accountRepository,
                       PersistentNotificationsPreferences notificationsPreferences, ObriTraPreferences obriTraPreferences) {
        this.userPreferences = userPreferences;
        this.userRepository = userRepository;
        this.accountRepository = accountRepository;
        this.notificationsPreferences = notificationsPreferences;
        this.obriTraPreferences = obriTraPreferences;
    }

    private FlavorUser user() {
        return userRepository.get();
    }

    private void edit(Function1<FlavorUser, FlavorUser> change) {
        userRepository.update(change);
    }

    // ---------------------------------------------------------------------------------------------
    // Identity
    // ---------------------------------------------------------------------------------------------

    /** Server id of the user; null when nobody is signed in. */
    public String getUserId() {
        return user().getId();
    }

    public void setUserId(String userId) {
        edit(user -> UserProfileEdits.id(user, userId));
    }

    /** Whether {@link #initialize} has run. */
    public boolean isInitialized() {
        return initialized;
    }

    /** Loads the stored user record, so later edits apply to it. */
    public void initialize() {
        user();
        initialized = true;
    }

    /** Keeps the id of the signed-in account; null clears it. */
    public void setAccount(Account2 account) {
        setAccountId(account != null ? account.getId() : null);
    }

    public void setPin(String pin) {
        edit(user -> UserProfileEdits.pin(user, pin));
    }

    /** Id of the active account, else the one set by the last sign-in. */
    public String getAccountId() {
        Account2 account = accountRepository.getActiveAccount();
        return account != null ? account.getId() : accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /** The active account, or null when no account is signed in. */
    public Account2 getAccount() {
        return accountRepository.getActiveAccount();
    }

    /** The stored user record. */
    public FlavorUser getUser() {
        return user();
    }

    /** The deep link the splash screen opens for a returning user; empty when none. */
    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink != null ? deepLink : "";
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId());
    }

    /** True when the server has turned ads off for this user. */
    public boolean shouldHideAds() {
        return user().getHideAds();
    }

    public void setHideAds(boolean hideAds) {
        edit(user -> UserProfileEdits.hideAds(user, hideAds));
    }

    /** Whether the server reports a purchase for the user. */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /** The session token of the signed-in user; null clears it. */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /** The signed-in user's handle, their server id; null when nobody is signed in. */
    public String userHandle() {
        return getUserId();
    }

    /**
     * True when the user's accounts are to be rebuilt after a destructive database migration
     * dropped them; the accounts of this app live in that database.
     */
    public boolean requiresAccountRestore() {
        return true;
    }

    /** True once the server has given the user an id, that is, the account exists. */
    public boolean isRegistered() {
        return !TextUtils.isEmpty(getUserId());
    }

    /** True once the profile has its own number, the last step of setting up an account. */
    public boolean isComplete() {
        return hasPhoneNumber();
    }

    /** Same as {@link #isComplete()}. */
    public boolean isProfileComplete() {
        return isComplete();
    }

    public String getUsername() {
        return user().getUserName();
    }

    public void setUsername(String username) {
        edit(user -> UserProfileEdits.userName(user, username));
    }

    /** Same as {@link #getUsername()}. */
    public String getUserName() {
        return getUsername();
    }

    /** Remembers the username of the last login, for the login screen to offer again. */
    public void setLastUsername(String username) {
        edit(user -> UserProfileEdits.previousLoginCredential(user, username));
    }

    public void setSystemGeneratedUsername(boolean systemGenerated) {
        edit(user -> UserProfileEdits.systemGeneratedUsername(user, systemGenerated));
    }

    /** Same as {@link #getLoginIdentifier()}. */
    public String getLoginCredential() {
        return getLoginIdentifier();
    }

    /** What identifies the user at sign-in: the username, else the confirmed email, else the number. */
    public String getLoginIdentifier() {
        if (!TextUtils.isEmpty(getUsername())) {
            return getUsername();
        }
        if (!TextUtils.isEmpty(getConfirmedEmail())) {
            return getConfirmedEmail();
        }
        return getPhoneNumber();
    }

    public PreLoginInfo getPreLoginInfo() {
        return preLoginInfo;
    }

    public void setPreLoginInfo(PreLoginInfo preLoginInfo) {
        this.preLoginInfo = preLoginInfo;
    }

    /** The product the device's earlier account belongs to, as the server told before login; null when unknown. */
    public String getProvider() {
        return preLoginInfo != null ? preLoginInfo.getProduct() : null;
    }

    /** True when the active account is a limited one. */
    public boolean isLimitedAccount() {
        Account2 account = getAccount();
        return account != null && account.isLimited();
    }

    public boolean isLogoutInProgress() {
        return logoutInProgress;
    }

    public void setLogoutInProgress(boolean logoutInProgress) {
        this.logoutInProgress = logoutInProgress;
    }

    // ---------------------------------------------------------------------------------------------
    // Personal details
    // ---------------------------------------------------------------------------------------------

    public String getFirstName() {
        return user().getFirstName();
    }

    public void setFirstName(String firstName) {
        edit(user -> UserProfileEdits.firstName(user, firstName));
    }

    public String getLastName() {
        return user().getLastName();
    }

    public void setLastName(String lastName) {
        edit(user -> UserProfileEdits.lastName(user, lastName));
    }

    /** First and last name, or null when neither is set. */
    public String getSignificantName() {
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{getFirstName(), getLastName()}) {
            if (!TextUtils.isEmpty(part) && !TextUtils.isEmpty(part.trim())) {
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(part.trim());
            }
        }
        return name.length() > 0 ? name.toString() : null;
    }

    /** The name shown for the user: the full name, else the username, else the phone number. */
    public String getDisplayName() {
        String significantName = getSignificantName();
        if (significantName != null) {
            return significantName;
        }
        return !TextUtils.isEmpty(getUsername()) ? getUsername() : getPhoneNumber();
    }

    /** Same as {@link #getDisplayName()}. */
    public String getName() {
        return getDisplayName();
    }

    public String getCountryCode() {
        return user().getCountryCode();
    }

    public void setCountryCode(String countryCode) {
        edit(user -> UserProfileEdits.countryCode(user, countryCode));
    }

    /** Same as {@link #getCountryCode()}. */
    public String getCountry() {
        return getCountryCode();
    }

    public String getTimeZone() {
        return user().getTimeZone();
    }

    /** One of {@link #GENDER_N_A}, {@link #GENDER_MALE} and {@link #GENDER_FEMALE}, or null. */
    public Integer getGender() {
        return user().getGender();
    }

    public void setGender(Integer gender) {
        edit(user -> UserProfileEdits.gender(user, gender));
    }

    /** The gender as the server names it: "male", "female" or "N/A". */
    public String getGenderValue() {
        Integer gender = getGender();
        if (gender != null && gender == GENDER_MALE) {
            return STR_GENDER_MALE;
        } else if (gender != null && gender == GENDER_FEMALE) {
            return STR_GENDER_FEMALE;
        }
        return STR_GENDER_NA;
    }

    /** Sets the gender from the server's name of it; an unknown name means not stated. */
    public void setGenderValue(String genderValue) {
        int gender = GENDER_N_A;
        if (STR_GENDER_MALE.equalsIgnoreCase(genderValue)) {
            gender = GENDER_MALE;
        } else if (STR_GENDER_FEMALE.equalsIgnoreCase(genderValue)) {
            gender = GENDER_FEMALE;
        }
        setGender(gender);
    }

    /** Birth date in milliseconds since the epoch, or null when unknown. */
    public Long getBirthday() {
        return user().getBirthDate();
    }

    public void setBirthday(long birthday) {
        edit(user -> UserProfileEdits.birthDate(user, birthday));
    }

    public void setBirthday(Date birthday) {
        edit(user -> UserProfileEdits.birthDate(user, birthday != null ? birthday.getTime() : null));
    }

    public Integer getAge() {
        return user().getAge();
    }

    public void setAge(int age) {
        edit(user -> UserProfileEdits.age(user, age));
    }

    public String getZipCode() {
        return user().getZipCode();
    }

    /** The user's location (a city) as stored with the user. */
    public String getCity() {
        return user().getLocation();
    }

    public void setZipCode(String zipCode) {
        edit(user -> UserProfileEdits.zipCode(user, zipCode));
    }

    /** Same as {@link #setZipCode}. */
    public void setZip(String zipCode) {
        setZipCode(zipCode);
    }

    public String getLanguage() {
        return user().getLanguage();
    }

    public void setLanguage(String language) {
        edit(user -> UserProfileEdits.language(user, language));
    }

    public int getReverseViralityPrivacy() {
        return user().getReverseViralityPrivacy();
    }

    public void setReverseViralityPrivacy(int reverseViralityPrivacy) {
        edit(user -> UserProfileEdits.reverseViralityPrivacy(user, reverseViralityPrivacy));
    }

    public String getProfilePicturePath() {
        return user().getPictureUrl();
    }

    public void setProfilePicUrl(String profilePicUrl) {
        edit(user -> UserProfileEdits.pictureUrl(user, profilePicUrl));
    }

    // ---------------------------------------------------------------------------------------------
    // Email
    // ---------------------------------------------------------------------------------------------

    /** The email the server confirmed. */
    public String getConfirmedEmail() {
        return user().getEmailConfirmed();
    }

    public void setConfirmedEmail(String confirmedEmail) {
        edit(user -> UserProfileEdits.emailConfirmed(user, confirmedEmail));
    }

    /** The verified email that the server reports. */
    public void setVerifiedEmail(String verifiedEmail) {
        this.verifiedEmail = verifiedEmail;
        if (!TextUtils.isEmpty(verifiedEmail)) {
            setConfirmedEmail(verifiedEmail);
        }
    }

    public String getVerifiedEmail() {
        return verifiedEmail;
    }

    /** The email that password recovery goes to. */
    public String getForgotEmail() {
        return user().getForgotPasswordEmail();
    }

    public void setForgotPasswordEmail(String forgotPasswordEmail) {
        edit(user -> UserProfileEdits.forgotPasswordEmail(user, forgotPasswordEmail));
    }

    /** The email waiting for confirmation. */
    public String getPendingEmail() {
        return userPreferences.getLastKnownEmailPending();
    }

    /** The email entered while registering. */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** Keeps the email an outside sign-in vouched for, as the user's confirmed email. */
    public void saveEmail(String email) {
        setEmail(email);
        setConfirmedEmail(email);
    }

    /** The password entered while registering. */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    // ---------------------------------------------------------------------------------------------
    // Numbers
    // ---------------------------------------------------------------------------------------------

    /** The user's own number. */
    public String getPhoneNumber() {
        return user().getPingerNumber();
    }

    public void setPhoneNumber(String phoneNumber) {
        edit(user -> UserProfileEdits.pingerNumber(user, phoneNumber));
    }

    public boolean hasPhoneNumber() {
        return !TextUtils.isEmpty(getPhoneNumber());
    }

    /** True when the server gave the account a number without the user picking one. */
    public boolean hasAutoAssignedNumber() {
        return hasPhoneNumber();
    }

    public String getVanityPhoneNumber() {
        return user().getVanityPhoneNumber();
    }

    public void setVanityPhoneNumber(String vanityPhoneNumber) {
        edit(user -> UserProfileEdits.vanityPhoneNumber(user, vanityPhoneNumber));
    }

    /** Same as {@link #getVanityPhoneNumber()}. */
    public String getVanityNumber() {
        return getVanityPhoneNumber();
    }

    public void setVanityNumber(String vanityNumber) {
        setVanityPhoneNumber(vanityNumber);
    }

    /** The number the user registered with. */
    public String getRegisteredNumber() {
        return user().getRegisteredNumber();
    }

    public void setRegisteredNumber(String registeredNumber) {
        edit(user -> UserProfileEdits.registeredNumber(user, registeredNumber));
    }

    /** Same as {@link #getRegisteredNumber()}. */
    public String getRegisteredPhone() {
        return getRegisteredNumber();
    }

    /** Same as {@link #getRegisteredNumber()}. */
    public String getRegisterPhone() {
        return getRegisteredNumber();
    }

    /** The number reserved while registering. */
    public String getReservedNumber() {
        return reservedNumber;
    }

    public void setReservedNumber(String reservedNumber) {
        this.reservedNumber = reservedNumber;
    }

    /** The number waiting for validation. */
    public String getPendingNumber() {
        return pendingNumber;
    }

    public void setPendingNumber(String pendingNumber) {
        this.pendingNumber = pendingNumber;
    }

    /** The numbers validated for the user; null when none is. */
    public List<String> getVerifiedNumbers() {
        return verifiedNumbers;
    }

    public boolean hasVerifiedNumbers() {
        return verifiedNumbers != null && !verifiedNumbers.isEmpty();
    }

    /** Adds a validated number; null forgets all of them. */
    public void setVerifiedNumber(String verifiedNumber) {
        if (verifiedNumber == null) {
            verifiedNumbers = null;
        } else {
            if (verifiedNumbers == null) {
                verifiedNumbers = new ArrayList<>();
            }
            if (!verifiedNumbers.contains(verifiedNumber)) {
                verifiedNumbers.add(verifiedNumber);
            }
        }
    }

    /** The number of the phone's own carrier line. */
    public String getCarrierNumber() {
        return carrierNumber;
    }

    public void setCarrierNumber(String carrierNumber) {
        this.carrierNumber = carrierNumber;
    }

    /** Another number the user gave for being reached. */
    public String getAlternatePhoneNumber() {
        return alternatePhoneNumber;
    }

    public void setAlternatePhoneNumber(String alternatePhoneNumber) {
        this.alternatePhoneNumber = alternatePhoneNumber;
    }

    /** True while a number is being fetched for the user. */
    public boolean isGettingNumber() {
        return gettingNumber;
    }

    public void setGettingNumber(boolean gettingNumber) {
        this.gettingNumber = gettingNumber;
    }

    public ValidationStatus getValidationStatus() {
        return user().getValidationState();
    }

    public void setValidationStatus(ValidationStatus validationStatus) {
        edit(user -> UserProfileEdits.validationState(user, validationStatus));
    }

    public BlockStatus getBlockStatus() {
        return user().getBlockStatus();
    }

    public void setBlockStatus(BlockStatus blockStatus) {
        edit(user -> UserProfileEdits.blockStatus(user, blockStatus));
    }

    /** Same as {@link #setBlockStatus}. */
    public void updateBlockStatus(BlockStatus blockStatus) {
        setBlockStatus(blockStatus);
    }

    // ---------------------------------------------------------------------------------------------
    // Messaging and calling settings
    // ---------------------------------------------------------------------------------------------

    public String getSignature() {
        return user().getSignature();
    }

    public void setSignature(String signature) {
        edit(user -> UserProfileEdits.signature(user, signature));
    }

    /** Path of the ringtone for calls. */
    public String getRingtone() {
        return user().getRingTonePath();
    }

    public void setRingtone(String ringtone) {
        edit(user -> UserProfileEdits.ringTonePath(user, ringtone));
    }

    /** Path of the tone for texts. */
    public String getTextTone() {
        return user().getTextTonePath();
    }

    public void setTextTone(String textTone) {
        edit(user -> UserProfileEdits.textTonePath(user, textTone));
    }

    public String getDefaultRingtone() {
        return Settings.System.DEFAULT_RINGTONE_URI.toString();
    }

    public String getDefaultNotificationTone() {
        return Settings.System.DEFAULT_NOTIFICATION_URI.toString();
    }

    /** 1 when texts get the out-of-office auto reply, else 0. */
    public int getOooAutoReply() {
        return user().getOooAutoReply();
    }

    public void setOooAutoReply(int oooAutoReply) {
        edit(user -> UserProfileEdits.oooAutoReply(user, oooAutoReply));
    }

    /** 1 when calls get the out-of-office auto reply, else 0. */
    public int getOooAutoReplyForCall() {
        return user().getOooAutoReplyToCalls();
    }

    public void setOooAutoReplyForCall(int oooAutoReplyForCall) {
        edit(user -> UserProfileEdits.oooAutoReplyToCalls(user, oooAutoReplyForCall));
    }

    public boolean isAutoReplyToTextsEnabled() {
        return getOooAutoReply() != 0;
    }

    public boolean isAutoReplyToCallsEnabled() {
        return getOooAutoReplyForCall() != 0;
    }

    public boolean isAutoReplyEnabled() {
        return isAutoReplyToTextsEnabled() || isAutoReplyToCallsEnabled();
    }

    public void setAutoReplyToCalls(boolean enabled) {
        setOooAutoReplyForCall(enabled ? 1 : 0);
    }

    /** Text auto-reply rows can be used only while auto reply to texts is switched on. */
    public boolean canUseAutoReply() {
        return isAutoReplyToTextsEnabled();
    }

    /** Call auto-reply rows can be used only while auto reply to calls is switched on. */
    public boolean canUseContactAutoReply() {
        return isAutoReplyToCallsEnabled();
    }

    /** Message of the active text auto reply; null when none is active. */
    public String getAutoReplyMessage() {
        JSONObject autoReply = activeTextAutoReply();
        return autoReply != null ? autoReply.optString("message", null) : null;
    }

    /** Type of the active text auto reply as stored ("D" for the default one); null when none is active. */
    public String getAutoReplyType() {
        JSONObject autoReply = activeTextAutoReply();
        return autoReply != null ? autoReply.optString("autoreplyType", null) : null;
    }

    /**
     * The first stored text auto reply whose isActive is 1; null when there is none or the stored
     * list can't be read.
     */
    private JSONObject activeTextAutoReply() {
        String stored = obriTraPreferences.getTextObriTra();
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            JSONArray autoReplies = new JSONArray(stored);
            for (int i = 0; i < autoReplies.length(); i++) {
                JSONObject autoReply = autoReplies.getJSONObject(i);
                if (autoReply.optInt("isActive") == 1) {
                    return autoReply;
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    /** Same as {@link #setAutoReplyToCalls}. */
    public void setAutoReplyForCalls(boolean enabled) {
        setAutoReplyToCalls(enabled);
    }

    public boolean isForwardCallsToVoicemail() {
        return forwardCallsToVoicemail;
    }

    public void setForwardCallsToVoicemail(boolean forwardCallsToVoicemail) {
        this.forwardCallsToVoicemail = forwardCallsToVoicemail;
    }

    /** False while the user has text and call notifications switched off in settings. */
    public boolean isNotificationsEnabled() {
        return !notificationsPreferences.isTextFreeNotificationsBlocked();
    }

    public boolean isNotificationPopupEnabled() {
        return notificationPopupEnabled;
    }

    public void setNotificationPopupEnabled(boolean notificationPopupEnabled) {
        this.notificationPopupEnabled = notificationPopupEnabled;
    }

    /** Whether the user takes content notifications. */
    public boolean isContentPreferencesEnabled() {
        return contentPreferencesEnabled;
    }

    public void setContentPreferencesEnabled(boolean contentPreferencesEnabled) {
        this.contentPreferencesEnabled = contentPreferencesEnabled;
    }

    /** Whether the launcher icon shows the unread count. */
    public boolean isBadgeCountEnabled() {
        return badgeCountEnabled;
    }

    public void setBadgeCountEnabled(boolean badgeCountEnabled) {
        this.badgeCountEnabled = badgeCountEnabled;
    }

    /** Broadcast messages from the service reach only a signed-in user. */
    public boolean isBsmEnabled() {
        return isLoggedIn();
    }

    /** The code that others invite with. */
    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    /** Extra text added when the user shares the number. */
    public String getShareMessageDetail() {
        return shareMessageDetail;
    }

    public void setShareMessageDetail(String shareMessageDetail) {
        this.shareMessageDetail = shareMessageDetail;
    }

    /**
     * Forgets the signed-in user (run when the user logs out): the stored user record, so nobody
     * is signed in afterwards, and the values this profile holds in memory. The logout flag stays
     * with whoever runs the logout.
     */
    public void clear() throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> userRepository.delete(continuation));
        accountId = null;
        email = null;
        password = null;
        reservedNumber = null;
        carrierNumber = null;
        alternatePhoneNumber = null;
        verifiedEmail = null;
        preLoginInfo = null;
        referralCode = null;
        deepLink = "";
        shareMessageDetail = "";
        gettingNumber = false;
        forwardCallsToVoicemail = false;
        notificationPopupEnabled = true;
        contentPreferencesEnabled = false;
        badgeCountEnabled = true;
        pendingNumber = null;
        verifiedNumbers = null;
        authToken = null;
        purchased = false;
    }

    /** The push token of this device. */
    public String getDeviceToken() {
        return user().getNotificationToken();
    }
}
