/*
 * Creates a new AccountAuthenticator for each bind request and returns its binder to the binding
 * client.
 */
package com.evnolin.portkey;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.portkey.account.AccountAuthenticator;

public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new AccountAuthenticator(this).getIBinder();
    }
}
