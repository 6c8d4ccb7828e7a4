// Stand-in for Firebase Cloud Messaging (push), which may not reach its service here: nothing is sent anywhere
// and no push arrives. Written from the app's callers: asking for a token fails as it does with no service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that push messages arrive at. None arrives here. */
public abstract class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String messageId) {
    }

    public void onSendError(String messageId, Exception exception) {
    }

    public void onNewToken(String token) {
    }
}
