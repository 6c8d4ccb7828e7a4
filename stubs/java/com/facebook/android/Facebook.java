// Stand-in for the old Facebook Android SDK (com.facebook.android), a sign-in service: it returns no account.
// Authorizing ends as cancelled, requests answer with an error, and nothing is sent anywhere. Written from the
// app's callers.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** The old SDK's session: never signed in. */
public class Facebook {
    private final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public String getAppId() { return appId; }
    public boolean isSessionValid() { return false; }
    public String getAccessToken() { return null; }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        authorize(activity, permissions, 0, listener);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }

    /** Answers like the Graph API does for a request without a session. */
    public String request(String graphPath) {
        return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used to query information about the current user.\"}}";
    }

    public String logout(Context context) {
        return "true";
    }
}
