package com.galvidex.background.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Message;

import com.galvidex.common.messaging.Messages;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import app.restrictions.RestrictionFilter;
import app.restrictions.RestrictionRecord;

/**
 * Holds back requests while the app is in the background. Requests of the registered restricted
 * types never run in the background; while the system restricts the app's background data (Data
 * Saver), only the registered background types do.
 */
@Singleton
public class BackgroundRestrictor {

    private final Set<Integer> backgroundMessages = Collections.synchronizedSet(new HashSet<Integer>());
    private final Set<Integer> restrictedMessages = Collections.synchronizedSet(new HashSet<Integer>());

    private volatile boolean inBackground = true;
    private volatile boolean backgroundDataRestricted;

    private BroadcastReceiver restrictionReceiver;

    @Inject
    public BackgroundRestrictor() {
    }

    /**
     * The message a restricted request delivers instead of running (its what is the request type,
     * arg1 {@link Messages#ARG1_REQUEST_CANCELLED}), or null when the request may run.
     */
    public static Message getRestrictedMessage(RestrictionRecord record, RestrictionFilter filter) {
        BackgroundRestrictor restrictor = filter.getBackgroundRestrictor();
        if (restrictor == null || !restrictor.isRestricted(record.getRequestType())) {
            return null;
        }
        Message message = Message.obtain();
        message.what = record.getRequestType();
        message.arg1 = Messages.ARG1_REQUEST_CANCELLED;
        return message;
    }

    /**
     * Reads whether the system currently restricts the app's background data.
     */
    public void init(Context context) {
        backgroundDataRestricted = readBackgroundDataRestricted(context);
    }

    /**
     * Follows later changes of the system's background data restriction.
     */
    public synchronized void startMonitoring(Context context) {
        if (restrictionReceiver != null) {
            return;
        }
        restrictionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                backgroundDataRestricted = readBackgroundDataRestricted(receiverContext);
            }
        };
        context.getApplicationContext().registerReceiver(restrictionReceiver,
                new IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED));
    }

    /**
     * Request types allowed in the background even while background data is restricted.
     */
    public void registerBackgroundMessages(int... whats) {
        for (int what : whats) {
            backgroundMessages.add(what);
        }
    }

    /**
     * Request types that never run while the app is in the background.
     */
    public void registerRestrictedMessages(int... whats) {
        for (int what : whats) {
            restrictedMessages.add(what);
        }
    }

    public void onAppForeground() {
        inBackground = false;
    }

    public void onAppBackground() {
        inBackground = true;
    }

    public boolean isRestricted(int what) {
        if (!inBackground) {
            return false;
        }
        if (restrictedMessages.contains(what)) {
            return true;
        }
        return backgroundDataRestricted && !backgroundMessages.contains(what);
    }

    private static boolean readBackgroundDataRestricted(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null
                && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
