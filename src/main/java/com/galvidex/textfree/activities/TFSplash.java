/*
 * Splash that either routes straight on or, when there is no login and no account id, initializes
 * services and waits for a country code plus a services-ready event before moving on. The country
 * comes from the default country, a saved country, or a location-based resolver whose result
 * arrives on the event bus; proceedIfReady normalizes and stores it. buildLaunchIntent then picks
 * the destination through an ordered chain: deep link, logged-in launch modes, guest, partial
 * session, account or login flags, known profile, and finally the welcome screen. Most final
 * errors also push the flow forward, and launch sources go to analytics.
 */
package com.galvidex.textfree.activities;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.activities.base.Splash;
import com.galvidex.common.location.PingerLocationManager;
import com.galvidex.textfree.R;
import com.galvidex.textfree.app.TFApplication;
import com.galvidex.textfree.voice.managers.VoiceManager;

import java.util.logging.Level;

import core.Analytics;
import core.ActiveCallTracker;
import core.AppLogger2;
import core.AppUtils;
import core.Assert;
import core.BuildFlags;
import core.ContactLookup;
import core.ContactSettings;
import core.Contact;
import core.CountryResolver;
import core.DeepLinkAction;
import core.DeviceInfo;
import core.EventBus;
import core.FeatureFlags;
import core.MessageUtils;
import core.NativeContactsUpdater;
import core.PhoneNumber;
import core.PhoneNumberUtils;
import core.PollingManager;
import core.SessionManager;
import core.UdidService;
import com.galvidex.common.beans.UserProfile;

public class TFSplash extends Splash
{
    /**
     * Byte table read only by decodeString, where each entry is a delta added to a running value.
     */
    private static final byte[] ENCODED_STRINGS = {110, 113, -33, -6, -17, 17, -6};
    private static int decodeSeed = 189;
    /**
     * Set in initOrRoute, by a 1042 result, or in the welcome branch of buildLaunchIntent;
     * proceedIfReady needs it non-empty.
     */
    private String countryCode;
    /**
     * Milliseconds at onCreate, subtracted in log lines to report how long each stage took.
     */
    private long startTime;
    /**
     * Becomes true only on event 2115; proceedIfReady waits for it.
     */
    private boolean servicesReady;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        startTime = System.currentTimeMillis();
        // Handlers are registered before initOrRoute starts the work whose results arrive as these
        // events.
        registerHandlers();
        initOrRoute();
    }

    /**
     * The base splash hooks are all switched off: no MOS dialog is shown and no launch is treated
     * as coming from a notification.
     */
    @Override
    protected boolean hasMOS()
    {
        return false;
    }

    @Override
    protected Dialog createMOS()
    {
        return null;
    }

    @Override
    protected boolean fromNotification()
    {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Storing the new intent matters because buildLaunchIntent reads getIntent() when routing
        // again.
        setIntent(intent);
        initOrRoute();
    }

    private void registerHandlers()
    {
        // 1023 carries the UdidService result and 2115 marks services as ready; both lead to
        // proceedIfReady.
        EventBus.getInstance().register(1023, this, -1);
        EventBus.getInstance().register(2115, this, Integer.MIN_VALUE);
    }

    protected void initOrRoute()
    {
        // The setup path runs only when there is neither a login nor an account id; otherwise
        // routing happens immediately.
        if (!FeatureFlags.getInstance().isLoggedIn() && FeatureFlags.getInstance().getProfile().getAccountId() == null)
        {
            if (!FeatureFlags.getInstance().isFirstRun())
            {
                // A first run is not reported as a launcher launch.
                trackLaunchSource("launcher/recents");
            }
            setContentView(R.layout.splash);
            FeatureFlags.getInstance().init();

            // fetch device info
            new UdidService(DeviceInfo.getInstance().getContext()).fetch();

            PhoneNumberUtils.initialize();

            // Precedence is default country, then saved country, then location; when one of the
            // first two is set here, only event 2115 is still needed before moving on.
            final String defaultCC = ActiveCallTracker.getInstance().getDefaultCountry();
            if (!TextUtils.isEmpty(defaultCC))
            {
                countryCode = defaultCC;
            }
            else
            {
                final String lastCC = ActiveCallTracker.getInstance().getSavedCountry();
                if (!TextUtils.isEmpty(lastCC))
                {
                    countryCode = lastCC;
                }
                else
                {
                    // try to resolve the country from the last known location
                    final Location location = PingerLocationManager.getInstance().getLocation();
                    CountryResolver countryResolver = null;
                    if (location != null)
                    {
                        countryResolver = new CountryResolver(location.getLatitude(), location.getLongitude());
                    }
                    else
                    {
                        countryResolver = new CountryResolver();
                        // Without a known location, the resolver is built without coordinates and
                        // a location request is made.
                        PingerLocationManager.getInstance().request();
                    }
                    // the result arrives as a success message
                    countryResolver.resolve();
                }
            }
        }
        else
        {
            goToNextScreen();
        }
    }

    @Override
    protected Intent buildLaunchIntent()
    {
        // handle deep link
        Intent intent = getIntent();
        // Cleared only for a logged-in launch carrying a data URI; otherwise the MOS flag is added
        // at the end.
        boolean showIntroFirst = true;
        // Set only when a notification opens a conversation, which then gets CLEAR_TOP without
        // SINGLE_TOP.
        boolean clearTop = false;
        // handleDeepLink retargets the incoming intent itself, so nothing more is needed in this
        // branch.
        if (handleDeepLink(intent))
        {
            // the deep link has already set the target activity
        }
        else if (FeatureFlags.getInstance().isLoggedIn())
        {
            if (intent.getData() != null)
            {
                showIntroFirst = false;
            }
            if (intent.hasExtra("from_notification"))
            {
                // A missing extra gives -1, which matches no case and leads to the home screen.
                int landingScreen = getIntent().getIntExtra("landing_screen", -1);
                boolean startLandingActivity = false;
                switch (landingScreen)
                {
                    case 1:
                        // The launching intent is kept with all its extras; only its target class
                        // changes.
                        intent.setClass(TFApplication.getContext(), Recents.class);
                        startLandingActivity = true;
                        break;
                    case 2:
                        PollingManager.recordSource("notification tray");
                        // A fresh intent copies every extra of the launching intent.
                        intent = new Intent(this, Conversation.class);
                        intent.putExtra("from_notification", true);
                        intent.putExtras(getIntent());
                        startLandingActivity = true;
                        clearTop = true;
                        break;
                    case 3:
                        if (VoiceManager.getInstance().isCallActive())
                        {
                            intent.setClass(this, CallScreen.class);
                            startLandingActivity = true;
                        }
                        else
                        {
                            // With no active call, contacts are refreshed and the flow falls back
                            // to the home screen.
                            NativeContactsUpdater.refresh(TFApplication.getContext().getApplicationContext());
                        }
                        break;
                }
                if (startLandingActivity)
                {
                    // we will take path from landing screen
                    intent.putExtra("from_notification", true);
                }
                else
                {
                    // Replaces the intent, dropping the extras of the launch.
                    intent = getHomeIntent();
                }
                trackLaunchSource("notification tray");
            }
            else if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(Intent.ACTION_CALL))
            {
                // For a tel:5551234 URI the scheme-specific part is 5551234; it is normalized,
                // looked up as a contact, and the contact's fields are copied into the call screen
                // extras.
                final Contact contact = ContactLookup.getContactByAddress(AppUtils.normalizeNumber(intent
                        .getData().getSchemeSpecificPart()));
                intent = new Intent(this, CallScreen.class);
                intent.putExtra("address_id", contact.getId());
                intent.putExtra("address", contact.getAddress());
                intent.putExtra("address_type", contact.getAddressType());
                intent.putExtra("address_label", contact.getAddressLabel());
                intent.putExtra("custom_address_label", contact.getCustomAddressLabel());
                intent.putExtra("display_name_or_address", contact.getDisplayNameOrAddress());
                intent.putExtra("contact_or_group_picture_url", contact.getPictureUrl());
            }
            else if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(Intent.ACTION_SENDTO))
            {
                final String address = AppUtils.normalizeNumber(getIntent().getData().getSchemeSpecificPart());

                // An empty or invalid address falls back to the home screen.
                if (!TextUtils.isEmpty(address) && AppUtils.isValidNumber(address))
                {
                    intent = new Intent(this, Conversation.class);

                    final Contact contact = ContactLookup.getContactByAddress(address);

                    intent.putExtra("address_id", contact.getId());
                    intent.putExtra("address", contact.getAddress());
                    intent.putExtra("address_type", contact.getAddressType());
                    intent.putExtra("address_label", contact.getAddressLabel());
                    intent.putExtra("custom_address_label", contact.getCustomAddressLabel());
                    intent.putExtra("display_name_or_address", contact.getDisplayNameOrAddress());
                    intent.putExtra("contact_or_group_picture_url", contact.getPictureUrl());

                    String smsBody = getIntent().getStringExtra("sms_body");
                    if (!TextUtils.isEmpty(smsBody))
                    {
                        // The SMS body is forwarded under the key returned by decodeString.
                        intent.putExtra(decodeString(0, 0, 0), smsBody);
                    }
                    intent.putExtra("finish_all", true);
                }
                else
                {
                    intent = getHomeIntent();
                }

            }
            else if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(Intent.ACTION_SEND))
            {
                // content shared from another app
                if (intent.getExtras() != null && intent.getExtras().containsKey(Intent.EXTRA_TEXT))
                {
                    final Bundle extras = intent.getExtras();
                    final String message = extras.getString(Intent.EXTRA_TEXT);

                    // Shared text goes to the contact picker in mode 1 so a recipient can be
                    // chosen.
                    intent = new Intent(this, SearchContacts.class);
                    intent.putExtra("mode", 1);
                    intent.putExtra(decodeString(0, 0, 0), message);
                    intent.putExtra("finish_all", true);
                }
                else if (intent.getExtras() != null && intent.getExtras().containsKey(Intent.EXTRA_STREAM))
                {
                    final Bundle extras = intent.getExtras();
                    // The stream value is turned into a string with toString, so a content Uri is
                    // passed in its string form.
                    final String path = extras.get(Intent.EXTRA_STREAM).toString();

                    intent = new Intent(this, SearchContacts.class);
                    intent.putExtra("mode", 1);
                    intent.putExtra("attachment_path", path);
                    intent.putExtra("finish_all", true);
                }
                else
                {
                    intent = getHomeIntent();
                }
            }
            else
            {
                intent = getHomeIntent();
                intent.putExtra("finish_all", true);
                trackLaunchSource("launcher/recents");
            }
        }
        else if (FeatureFlags.getInstance().isGuest())
        {
            // Guests skip login and go straight to the home screen.
            intent = getHomeIntent();
            intent.putExtra("finish_all", true);
        }
        else if (SessionManager.getInstance().getSession().getUserId() != null)
        {
            // A session user id without an email resumes account creation; with an email, a
            // new-user setting leads to number assignment and otherwise to login.
            if (TextUtils.isEmpty(SessionManager.getInstance().getSession().getEmail()))
            {
                intent = new Intent(this, CreateAccount.class);
                trackLaunchSource("launcher/recents");
            }
            else
            {
                final String userId = FeatureFlags.getInstance().getProfile().getUserId();
                ContactSettings settings = ContactLookup.getSettings(userId);
                final boolean isNewUser = settings.getBoolean("key_new_user");
                if (isNewUser)
                {
                    // we should assign number instead of re-login process
                    intent = new Intent(this, AssignNumber.class);
                    intent.putExtra("do_not_finish", true);
                    // The zip is passed on only if one was saved earlier.
                    if (settings.getString("selected_zip", null) != null)
                    {
                        intent.putExtra("key_zip",
                                settings.getString("selected_zip", null));
                    }
                }
                else
                {
                    intent = new Intent(this, Login.class);
                }
                trackLaunchSource("launcher/recents");
                intent.putExtra("finish_all", true);
            }
        }
        else if (ActiveCallTracker.getInstance().shouldCreateAccount())
        {
            intent = new Intent(this, CreateAccount.class);
        }
        else if (ActiveCallTracker.getInstance().shouldLogin())
        {
            intent = new Intent(this, Login.class);
        }
        else if ((FeatureFlags.getInstance().getProfile().getSession() != null || FeatureFlags.getInstance()
                .getProfile().getAccountId() != null) && isLocaleSupported())
        {
            // An account id, or a verified or pending session, sends the user to login; anything
            // else goes to account creation.
            if (FeatureFlags.getInstance().getProfile().getAccountId() != null
                    || (FeatureFlags.getInstance().getProfile().getSession() != null && (FeatureFlags.getInstance()
                    .getProfile().getSession().isVerified() || FeatureFlags.getInstance().getProfile().getSession()
                    .isPending())))
            {
                // throw to login activity to let them login
                intent = new Intent(this, Login.class);
            }
            else
            {
                intent = new Intent(this, CreateAccount.class);
            }

            trackLaunchSource("launcher/recents");
        }
        else
        {
            intent = new Intent(this, Welcome.class);
            // select user country
            if (!TextUtils.isEmpty(ActiveCallTracker.getInstance().getDefaultCountry()))
            {
                countryCode = ActiveCallTracker.getInstance().getDefaultCountry();
            }
            else if (TextUtils.isEmpty(countryCode))
            {
                // assume the default country code to use
                countryCode = "US";
            }
            intent.putExtra("extra_country_code", countryCode);
            trackLaunchSource("launcher/recents");
        }
        if (showIntroFirst)
        {
            intent.putExtra(KEY_SHOW_MOS, true);
        }
        if (clearTop)
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else
        {
            // Every other target also gets SINGLE_TOP, so an existing top instance receives the
            // intent instead of a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    private boolean handleDeepLink(Intent intent)
    {

        Assert.isTrue(BuildFlags.DEBUG && intent != null, "Intent is null...");

        Uri data = intent.getData();

        // check deep linking
        if (data == null || !TFApplication.DEEP_LINK_SCHEMES.contains(data.getScheme())
                || !"www.app-host.example".equals(data.getHost()))
        {
            return false;
        }
        String action = data.getQueryParameter("action");
        DeepLinkAction deepLinkAction = DeepLinkAction.fromString(action);
        // A missing or unknown action parameter gives null, so the link is ignored.
        if (deepLinkAction == null)
        {
            return false;
        }
        // the link only applies in the matching login state
        if (deepLinkAction.getHasToLoggedIn() != FeatureFlags.getInstance().isLoggedIn())
        {
            // For example, an action that needs login while the user is logged out returns false
            // here.
            return false;
        }
        if (deepLinkAction.getHasToLoggedIn())
        {
            // For every logged-in action the target is the home screen, whichever action it is.
            if (ActiveCallTracker.getInstance().isRecentsEnabled())
            {
                intent.setClass(this, Recents.class);
            }
            else
            {
                intent.setClass(this, MainScreen.class);
            }
        }
        else
        {
            switch (deepLinkAction)
            {
                case OPEN_REGISTRATION:
                    // OPEN_REGISTRATION is the only logged-out action that is routed.
                    intent.setClass(this, CreateAccount.class);
                    break;
                default:
                    // integrity was broken
                    Assert.isTrue(BuildFlags.DEBUG, "This will never happen...");
                    break;
            }
        }
        // True means the target of the passed intent was changed in place.
        return true;
    }

    private boolean isLocaleSupported()
    {
        // Parses the default country; an invalid result rules out the profile branch of
        // buildLaunchIntent.
        return PhoneNumberUtils.getInstance()
                .parse(ActiveCallTracker.getInstance().getDefaultCountry()).isValid();
    }

    private void trackLaunchSource(String source)
    {
        Analytics.getInstance().trackEvent("Launches App", "from", source, true);
    }

    @Override
    public boolean onErrorMessage(Message message)
    {
        // Final errors for 1028, 2004 and 2005 are consumed here: true is returned, super is
        // skipped and the flow does not advance; non-final ones go to super.
        switch (message.what)
        {
            case 1028:
            case 2004:
            case 2005:
                if (MessageUtils.isFinalError(message))
                {
                    return true;
                }
                break;

            default:
                // could not continue the splash flow, move on to the next screen
                if (MessageUtils.isFinalError(message))
                {
                    AppLogger2.getInstance().log(Level.INFO,
                            "TFSplash onErrorMessage moving on after: " + (System.currentTimeMillis() - startTime));
                    goToNextScreen();
                }
                break;
        }

        return super.onErrorMessage(message);
    }

    @Override
    protected void onLogoutConfirmed()
    {
        goToNextScreen();
    }

    @Override
    public boolean onSuccessMessage(Message message)
    {
        switch (message.what)
        {
            case 1023:
                UdidService.Result udidResult = (UdidService.Result) message.obj;
                // On failure the profile info is left unchanged, but proceedIfReady is still
                // called.
                if (udidResult.isSuccess())
                {
                    UserProfile.Info info = new UserProfile.Info(udidResult.getUdid(), udidResult.getDeviceType(), udidResult.getModel(),
                            udidResult.getOsVersion());
                    FeatureFlags.getInstance().getProfile().setInfo(info);
                }
                AppLogger2.getInstance().log(Level.INFO,
                        "TFSplash got UDID and init service after: " + (System.currentTimeMillis() - startTime));
                proceedIfReady();
                break;

            case 1042:
                AppLogger2.getInstance().log(Level.INFO, "TFSplash found CC after: " + (System.currentTimeMillis()
                        - startTime));
                // Replaces any code chosen earlier during init.
                countryCode = ((CountryResolver.Result) message.obj).getCountryCode();
                proceedIfReady();
                break;

            case 2115:
                servicesReady = true;
                proceedIfReady();
                break;

            default:
                break;
        }
        return super.onSuccessMessage(message);
    }

    /**
     * Synchronized because several message cases call it, and whichever arrives last completes the
     * conditions.
     */
    private synchronized void proceedIfReady()
    {
        // Needs a non-empty country code and event 2115; a 1023 event alone cannot satisfy it.
        if (!TextUtils.isEmpty(countryCode) && servicesReady)
        {
            final PhoneNumber phone = PhoneNumberUtils.getInstance().parse(countryCode);

            // An unparseable code and any code with a US region both become US; a valid non-US
            // code is kept.
            if (!phone.isValid() || "US".equals(phone.getRegion()))
            {
                countryCode = "US";
            }
            // Stored before leaving so that later screens can read it.
            ActiveCallTracker.getInstance().setCountryCode(countryCode);
            AppLogger2.getInstance().log(Level.INFO,
                    "TFSplash got both UDID & CC moving on after: " + (System.currentTimeMillis() - startTime));
            goToNextScreen();
        }
    }

    private Intent getHomeIntent()
    {
        // Same home-screen choice as the logged-in branch of handleDeepLink.
        if (ActiveCallTracker.getInstance().isRecentsEnabled())
        {
            return new Intent(this, Recents.class);
        }
        else
        {
            return new Intent(this, MainScreen.class);
        }
    }

    // decodes an encoded string constant
    private static String decodeString(int start, int length, int shift)
    {
        // Reading starts at start*3+4 in the table, and the running value starts at 116 minus
        // shift*4.
        int index = start * 3 + 4;
        int value = 116 - shift * 4;
        int pos = 0;
        byte[] data = ENCODED_STRINGS;
        // The output always has length*3+4 bytes.
        int size = length * 3 + 4;
        byte[] out = new byte[size];
        if (data == null)
        {
            index++;
            value = size + value + 2;
        }
        while (true)
        {
            // Each step writes the running value, then adds the next table byte plus 2 until size
            // bytes are written.
            out[pos] = (byte) value;
            if (++pos == size)
            {
                // The hibyte argument 0 makes each char's low 8 bits the byte and its high 8 bits
                // zero.
                return new String(out, 0);
            }
            byte b = data[index];
            index++;
            value = value + b + 2;
        }
    }

}
