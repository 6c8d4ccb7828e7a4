// Stand-in for the Braze Android SDK (in-app messages, push and user analytics), which the app may not reach
// here: it sends nothing anywhere. Written from the app's callers. Settings and user attributes are kept in
// memory only, no in-app message ever arrives, and a message view is never made, so the app's own fallbacks run.
package com.braze;

import android.content.Context;
import com.braze.configuration.BrazeConfig;
import com.braze.events.IEventSubscriber;
import com.braze.events.SessionStateChangedEvent;
import com.braze.images.IBrazeImageLoader;
import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.InAppMessages;
import java.util.ArrayList;
import java.util.List;

public class Braze {
    private static Braze instance;
    private static BrazeConfig config;
    private static IBrazeNotificationFactory notificationFactory;

    private final Context context;
    private final BrazeUser currentUser = new BrazeUser();
    private final List<IEventSubscriber<SessionStateChangedEvent>> sessionSubscribers = new ArrayList<>();
    private String googleAdvertisingId;
    private boolean adTrackingLimited;
    private String registeredPushToken;
    private IBrazeImageLoader imageLoader;

    protected Braze(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized Braze getInstance(Context context) {
        if (instance == null) {
            instance = new Braze(context);
        }
        return instance;
    }

    /** Keeps the configuration for the instance made after it. */
    public static synchronized boolean configure(Context context, BrazeConfig brazeConfig) {
        config = brazeConfig;
        return true;
    }

    public static BrazeConfig getConfiguration() {
        return config;
    }

    public static void setCustomBrazeNotificationFactory(IBrazeNotificationFactory factory) {
        notificationFactory = factory;
    }

    public static IBrazeNotificationFactory getCustomBrazeNotificationFactory() {
        return notificationFactory;
    }

    public IBrazeImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(IBrazeImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public BrazeUser getCurrentUser() {
        return currentUser;
    }

    public void changeUser(String userId) {
        currentUser.setUserId(userId);
    }

    /** Nothing is queued for sending, so there is nothing to flush. */
    public void requestImmediateDataFlush() {
    }

    public void setGoogleAdvertisingId(String googleAdvertisingId, boolean adTrackingLimited) {
        this.googleAdvertisingId = googleAdvertisingId;
        this.adTrackingLimited = adTrackingLimited;
    }

    public String getGoogleAdvertisingId() {
        return googleAdvertisingId;
    }

    public void setRegisteredPushToken(String token) {
        this.registeredPushToken = token;
    }

    public String getRegisteredPushToken() {
        return registeredPushToken;
    }

    public void subscribeToSessionUpdates(IEventSubscriber<SessionStateChangedEvent> subscriber) {
        sessionSubscribers.add(subscriber);
    }

    public void logCustomEvent(String eventName) {
    }

    /** Reads a message the app stored earlier as JSON; null when it can't be read. */
    public IInAppMessage deserializeInAppMessageString(String serializedMessage) {
        return InAppMessages.fromJson(serializedMessage);
    }

    protected Context getContext() {
        return context;
    }
}
