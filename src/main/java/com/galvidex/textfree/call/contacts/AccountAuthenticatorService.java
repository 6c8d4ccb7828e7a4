/*
 * Android service that creates an AccountAuthenticator with itself as context in onCreate and
 * hands out its binder in onBind, which the platform calls after onCreate.
 */
package com.galvidex.textfree.call.contacts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import contactsync.AccountAuthenticator;

public class AccountAuthenticatorService extends Service {
    private AccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }

}
