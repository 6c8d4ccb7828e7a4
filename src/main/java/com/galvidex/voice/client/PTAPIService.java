/*
 * Android service that owns one PTAPIServiceStack while it runs. onCreate builds the tagged logger
 * and the stack; onBind and onStartCommand both pass their intent to createServiceStackFromIntent,
 * which creates the softphone from the intent's extras only if the stack has none yet. Clients in
 * the same process reach this instance through LocalBinder.getService, and onDestroy tears the
 * stack down. Each lifecycle method catches and logs its own exceptions.
 */
package com.galvidex.voice.client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.galvidex.voice.system.SIPAccountInfo;

import java.util.logging.Level;

public class PTAPIService extends Service {

    private final String TAG = PTAPIService.class.getSimpleName()+" : ";

    public class LocalBinder extends Binder {
        PTAPIService getService() {
            return PTAPIService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    private PTAPILoggerDecorator mLogger;

    private PTAPIServiceStack mServiceStack;

    private void createServiceStackFromIntent(Intent intent) {
        // Whichever of onBind or onStartCommand arrives first creates the softphone; extras in
        // later intents are ignored.
        if(!mServiceStack.haveSoftphone()) {
            mLogger.log(Level.FINEST, "Creating PTAPI softphone");

            // A null extras Bundle throws NullPointerException here, which the calling lifecycle
            // method catches and logs.
            final SIPAccountInfo sipAccountInfo = SIPAccountInfo.fromJSON(intent.getExtras().getString("sip_account_info"));
            final String userAgent = intent.getExtras().getString("user_agent");
            final String nameServer = intent.getExtras().getString("name_server");
            final String querySettingsServer = intent.getExtras().getString("query_settings_server");

            mServiceStack.create(sipAccountInfo, userAgent, nameServer, querySettingsServer);

        } else {
            mLogger.log(Level.FINEST, "Already have a PTAPI softphone");
        }
    }

    /**
     * Falls back to android.util.Log when onCreate failed before the logger was assigned.
     */
    private void logException(String msg, Throwable e) {
        if(mLogger!=null) {
            mLogger.log(Level.SEVERE, msg, e);
        } else {
            Log.e(TAG, msg, e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            mLogger.log(Level.FINEST, "onBind");
            createServiceStackFromIntent(intent);
        } catch (Exception ex) {
            logException("onBind", ex);
        }
        return mBinder;
    }

    @Override
    public void onCreate() {

        try {
            super.onCreate();
            mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), TAG);
            mLogger.log(Level.FINEST, "onCreate");
            mServiceStack = new PTAPIServiceStack(this);
        } catch (Exception e) {
            logException("onCreate() failed. Stopping service...", e);
            // After a failed onCreate, mServiceStack can still be null, which onStartCommand and
            // onDestroy both check for.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if(mServiceStack!=null) {
                mLogger.log(Level.FINEST, "onDestroy");
                mServiceStack.destroy();
            }
            super.onDestroy();
        } catch (Exception e) {
            logException("onDestroy()", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if(mServiceStack!=null) {
                mLogger.log(Level.FINEST, "onStartCommand");
                createServiceStackFromIntent(intent);
                // Every path returns START_NOT_STICKY, so after the process is killed the system
                // does not recreate the service with a null intent.
                return START_NOT_STICKY;
            } else {
                return START_NOT_STICKY;
            }
        } catch (Exception ex) {
            logException("onStartCommand", ex);
        }
        return START_NOT_STICKY;
    }
}
