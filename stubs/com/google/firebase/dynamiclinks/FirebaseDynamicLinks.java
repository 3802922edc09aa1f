// Stand-in for Firebase Dynamic Links com.google.firebase.dynamiclinks.FirebaseDynamicLinks (not served): reads the link from the intent's data, with no server lookup.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A short link therefore comes back as its own URI, not as the deep link behind it, and the
 * returned task is already complete.
 */
public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null)
            instance = new FirebaseDynamicLinks();
        return instance;
    }

    /**
     * The deep link in the intent's data: a long dynamic link carries it in its "link" parameter,
     * any other URI is the deep link itself. The result is null when the intent has no data.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null)
            return Tasks.forResult(null);
        Uri link = data;
        if (data.isHierarchical() && data.getQueryParameter("link") != null)
            link = Uri.parse(data.getQueryParameter("link"));
        return Tasks.forResult(new PendingDynamicLinkData(link));
    }
}
