/*
 * Turns matching broadcast actions into AppParamHandler open commands, using the action string
 * itself as the command name.
 */
package com.telrerix.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrerix.logging.Log2;

public class CommonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log2.debug("CommonReceiver", "onReceive");

        String action = intent.getAction();
        // Intents with no action, or with an action outside the five listed, are ignored; none of
        // the forwarded commands carries a parameter.
        if (action != null) {
            switch (action) {
                case "openRelOptions":
                case "openHikers":
                case "openSocial":
                case "openFollowers":
                case "showDownloads":
                    Log2.debug("CommonReceiver", "onReceive: " + action);
                    AppParamHandler.getInstance().openCommand(context, action);
                    break;
            }
        }
    }
}
