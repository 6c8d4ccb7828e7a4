/*
 * Android service that hands the system one SyncAdapterImpl binder.
 */
package com.galvidex.textfree.call.contacts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import contactsync.SyncAdapterImpl;

public class SyncAdapterService extends Service {
    /**
     * Static, so every instance of this service in the process shares one adapter, built on the
     * first onCreate.
     */
    private static SyncAdapterImpl syncAdapter = null;
    private static final Object syncLock = new Object();

    @Override
    public void onCreate() {
        // The lock with the null check stops two concurrent creations from each building an
        // adapter.
        synchronized (syncLock) {
            if(syncAdapter == null) {
                syncAdapter = new SyncAdapterImpl(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

}
