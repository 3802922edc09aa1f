/*
 * Bound service that hands the system a minimal account authenticator, so the app can keep an
 * account of its own type for sync. createAccount is the single place that builds that account,
 * with the fixed name "Account", and AccountCleanupService uses it to remove the same account. The
 * authenticator supports nothing beyond existing. addAccount and confirmCredentials return null,
 * and every other operation throws UnsupportedOperationException.
 */
package com.telrerix.internals.services.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.telrerix.logging.Log2;

public class GenericAccountService extends Service {

    private GenericAccountAuthenticator authenticator;

    public static Account createAccount(String accountType) {
        // Every account of a type gets the same name. Account equality is by name and type, so
        // repeated calls yield equal accounts.
        return new Account("Account", accountType);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // authenticator is created in onCreate, which the platform runs before onBind, so this is
        // non-null when binding.
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        Log2.debug("GenericAccountService", "Service created");
        authenticator = new GenericAccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        Log2.debug("GenericAccountService", "Service destroyed");
    }

    /**
     * Inner, non-static class; it only forwards the context to the base authenticator.
     */
    public class GenericAccountAuthenticator extends AbstractAccountAuthenticator {
        GenericAccountAuthenticator(Context ctx) {
            super(ctx);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // Property editing, auth tokens, credential updates and feature queries are not
            // supported and throw for any input.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                                 String authTokenType,
                                 String[] requiredFeatures,
                                 Bundle options) {
            // Returns null without creating any account. Credentials are likewise never checked
            // below.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                         Account account,
                                         Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response,
                                   Account account,
                                   String authTokenType,
                                   Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }
    }

}
