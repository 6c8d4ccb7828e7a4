/*
 * Holds the app-wide user profile as a single static instance and reacts to request-completion
 * messages by changing and persisting that profile. initialize stores the instance, registers it
 * with the tracker under nine message codes and takes a first reading of the network flags.
 * onRequestCompleted then routes each code to a profile change, a login check or a flag update.
 * Every save goes through the four-argument saveProfile, which writes preferences locally, sends
 * pending data remotely, or both. reset clears this state and can keep the API host and log level.
 */
package com.galvidex.common.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.galvidex.common.components.AbstractContextAwareComponent;
import com.galvidex.common.store.Settings;

import java.util.Locale;
import java.util.logging.Level;

import o.AnalyticsTracker;
import com.galvidex.common.logger.PingerLogger;
import o.CacheManager;
import o.NetworkState;
import o.ProfileSaver;
import o.RequestCompletionListener;
import o.ResponseHelper;
import o.ServiceRequest;
import o.SessionManager;
import o.SessionRequest;
import com.galvidex.common.beans.UserProfile;
import o.ValidationRequest;

public abstract class PingerService<P extends UserProfile> extends AbstractContextAwareComponent implements RequestCompletionListener {

    /**
     * Set by initialize or setInstance, and the most recent call wins; getInstance returns null
     * before either has run.
     */
    private static PingerService instance;
    public P profile;


    /**
     * First read in initialize, then overwritten by the Boolean carried with message 1049.
     */
    protected boolean hasDataConnection;
    /**
     * First read in initialize, then overwritten through setBackgroundData when message 1050
     * arrives.
     */
    public boolean hasBackgroundData;

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        instance = this;
        // Registers this listener under nine codes; onRequestCompleted acts on seven of them, and
        // 1025 and 1040 fall to its default case.
        AnalyticsTracker.getInstance().register(1021, this, -1);
        AnalyticsTracker.getInstance().register(1020, this, -1);
        AnalyticsTracker.getInstance().register(1025, this, -1);
        AnalyticsTracker.getInstance().register(1024, this, -1);
        AnalyticsTracker.getInstance().register(1018, this, -1);
        AnalyticsTracker.getInstance().register(1016, this, -1);
        AnalyticsTracker.getInstance().register(1040, this, -1);
        AnalyticsTracker.getInstance().register(1049, this, -1);
        AnalyticsTracker.getInstance().register(1050, this, -1);


        hasDataConnection = NetworkState.hasDataConnection();
        hasBackgroundData = NetworkState.hasBackgroundData();
    }

    public static void setInstance(PingerService instance) {
        PingerService.instance = instance;
    }

    public static PingerService getInstance() {
        return instance;
    }

    public void clear() {
        profile = null;
    }

    // IO

    public abstract SharedPreferences getPreferences();

    public void saveProfile() {
        saveProfile(false);
    }

    public void saveProfile(boolean force) {
        saveProfile(force, true);
    }

    public void saveProfile(boolean force, boolean callback) {
        saveProfile(force, callback, false);
    }

    /**
     * The flags combine as follows: saveProfile() passes (false,true,false) and writes preferences
     * only; saveProfile(true) passes (true,true,false), skips the local write and sends only if
     * pending data exists; (true,x,true) marks the profile persistent, writes locally and may also
     * send.
     */
    public void saveProfile(boolean force, boolean callback, boolean clearTokens) {
        // Write to the local preferences unless only a remote save is requested.
        if (!force || clearTokens) {
            SharedPreferences.Editor editor = getPreferences().edit();
            if (clearTokens) {
                getProfile().setPersistent(true);
            }
            getProfile().saveTo(editor);
            // apply commits asynchronously, so the data may reach disk after this method returns.
            editor.apply();
        }

        // Send the profile when forced and there is pending data.
        if (getProfile().getPendingData() != null && force) {
            ProfileSaver saver = new ProfileSaver(getProfile());
            if (!callback) {
                saver.setListener((RequestCompletionListener) null);
            }
            saver.execute();
        }
    }

    public abstract P getProfile();

    public boolean isLogged() {
        // Only a non-null account id counts as logged in; the session token is not checked.
        return getProfile().getAccountId() != null;
    }

    @Override
    public void onRequestCompleted(ServiceRequest request, Message message) {
        // Only code 1020 reacts to an error, by nulling the profile field; what getProfile returns
        // afterwards depends on the subclass.
        if (ResponseHelper.isError(message)) {
            switch (message.what) {
                case 1020:
                    profile = null;
                    break;
                default:
                    break;
            }
        } else {
            switch (message.what) {
                case 1021:
                    saveProfile();
                    break;

                case 1024:
                    // Builds a tag such as "en-US"; a locale with an empty country gives "en-".
                    String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
                    if (!language.equals(getProfile().getLanguage())) {
                        getProfile().setLanguage(language);
                        // force=true means the local preferences are not written here; only the
                        // remote send runs, and only when pending data exists.
                        saveProfile(true);
                    }
                    break;

                case 1020:
                    if (isLogged()) {
                        // Drops the token and persistence but keeps the account id, so isLogged
                        // still returns true afterwards.
                        getProfile().setSessionToken(null);
                        getProfile().setPersistent(false);
                        saveProfile();
                    }
                    break;

                case 1018:
                    // The cast assumes code 1018 is only delivered for a SessionRequest; its token
                    // becomes the account id.
                    String tokenLogin = ((SessionRequest) request).getToken();
                    getProfile().setAccountId(tokenLogin);
                    saveProfile();
                    // The session is cleared after the new id is saved; checkLogin(false) then
                    // calls onLogin unless the token was null.
                    SessionManager.getInstance().clearSession();
                    checkLogin(false);
                    break;

                case 1016:
                    // Follows the same steps as 1018, but with a ValidationRequest, without
                    // clearing the session and with firstTime true.
                    String tokenValidation = ((ValidationRequest) request).getToken();
                    getProfile().setAccountId(tokenValidation);
                    saveProfile();
                    checkLogin(true);
                    break;

                case 1049:
                    // Unboxing requires message.obj to be a non-null Boolean; the same holds for
                    // 1050.
                    hasDataConnection = (Boolean) message.obj;
                    break;

                case 1050:
                    setBackgroundData((Boolean) message.obj);
                    break;

                default:
                    break;
            }

        }
    }

    public void setBackgroundData(boolean hasData) {
        hasBackgroundData = hasData;
    }

    @Deprecated
    public boolean hasDataConnection() {
        return hasDataConnection;
    }

    @Deprecated
    public boolean hasBackgroundData() {
        return hasBackgroundData;
    }

    public abstract void updateProfile();

    public void onLogin(boolean firstTime) {
        updateProfile();
    }

    public void checkLogin(boolean firstTime) {
        if (isLogged()) {
            onLogin(firstTime);
        }
    }

    public void reset(boolean keepHost, boolean keepLogLevel) {
        PingerLogger.getInstance().log(Level.INFO, "PingerService.reset(" + keepHost + ", " + keepLogLevel + ")");
        AnalyticsTracker.getInstance().unregisterAll();
        clear();
        String host = null;
        Level logLevel = null;
        // Host and log level are read before Settings.clear wipes them and are written back
        // afterwards; a null read means nothing is restored.
        if (keepHost) {
            host = Settings.getInstance().getApiHost();
        }
        if (keepLogLevel) {
            logLevel = Settings.getInstance().getLoggerLevel();
        }
        Settings.getInstance().clear();
        CacheManager.getInstance().clearCache();
        if (host != null) {
            Settings.getInstance().setApiHost(host);
        }
        if (logLevel != null) {
            Settings.getInstance().setLoggerLevel(logLevel);
        }
    }

    public void reset() {
        // The no-argument form keeps both the API host and the log level.
        reset(true, true);
    }

    /**
     * Set Account id and session token.
     */
    public abstract void setLoggedInAccountCredentials(String accountId, String sessionToken);
}
