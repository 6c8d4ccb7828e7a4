// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze.models.push;

import android.content.Context;
import android.os.Bundle;

/** What a push message carries. */
public class BrazeNotificationPayload {
    private final Context context;
    private final Bundle notificationExtras;

    public BrazeNotificationPayload(Context context, Bundle notificationExtras) {
        this.context = context;
        this.notificationExtras = notificationExtras == null ? new Bundle() : notificationExtras;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getNotificationExtras() {
        return notificationExtras;
    }

    public Bundle getBrazeExtras() {
        Bundle extras = notificationExtras.getBundle("extra");
        return extras == null ? new Bundle() : extras;
    }

    public String getTitleText() {
        return notificationExtras.getString("t");
    }

    public String getContentText() {
        return notificationExtras.getString("a");
    }
}
