// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. No push from Braze ever arrives here, so no
// push is taken as Braze's own.
package com.braze.push;

import android.content.Context;
import com.google.firebase.messaging.RemoteMessage;

/** Braze's handling of Firebase pushes. */
public class BrazeFirebaseMessagingService {

    /** Answers false: the push is not a Braze message, so the app handles it itself. */
    public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage remoteMessage) {
        return false;
    }
}
