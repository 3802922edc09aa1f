/*
 * Removes the app's sync account, identified by the account type string resource and the fixed
 * name from GenericAccountService.createAccount. It uses removeAccountExplicitly on API 22 and
 * later and the older removeAccount call below that. The service itself offers no binding.
 */
package com.telrerix.internals.services.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.telrerix.R;
import com.telrerix.logging.Log2;

public class AccountCleanupService extends Service {

    private static final Object lock = new Object();

    private static void removeAccount(final Context context) {
        final String authority = context.getString(R.string.dataSyncAuthorities);
        // createAccount always uses the same name, so this Account equals the one the app
        // registered for that type.
        final Account account = GenericAccountService.createAccount(context.getString(R.string.accountType));
        final AccountManager manager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                manager.removeAccountExplicitly(account);
            } else {
                // Before API 22 removal is asynchronous, and with a null callback and handler its
                // result is not observed.
                manager.removeAccount(account, null, null);
            }
        } catch (Exception e) {
            // Any failure during removal is logged and swallowed, so cleanUp never throws from
            // here.
            Log2.debugTrace(e);
        }
    }

    public static void cleanUp(final Context context) {
        removeAccount(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
