/*
 * Opens the system share chooser with a plain-text invitation, built from a string resource filled
 * with the app name and then the share code.
 */
package com.telrerix.internals.tools;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ShareCompat;

import com.telrerix.R;

public class InvitationSharer {

    public static void shareInvitation(Activity from, String shareCode) {
        ShareCompat.IntentBuilder
                .from(from)
                .setType("text/plain")
                .setText(buildShareText(from, shareCode))
                .setChooserTitle(R.string.new_invitation)
                .startChooser();
    }

    private static String buildShareText(Context context, String shareCode) {
        return context.getString(R.string.invitation_sharing_text, context.getString(R.string.app_name), shareCode);
    }
}
