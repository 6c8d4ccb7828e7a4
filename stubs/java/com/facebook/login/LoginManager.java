// Stand-in for Facebook Login (com.facebook:facebook-login), a sign-in service: it returns no account. A login
// ends as cancelled and nothing is sent anywhere. Written from the app's callers.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import java.util.Collection;

/** Logs in; every login ends as cancelled, with no account. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        this.callback = null;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> loginCallback = callback;
        if (loginCallback != null) {
            new Handler(Looper.getMainLooper()).post(loginCallback::onCancel);
        }
    }

    public void logOut() {
    }
}
