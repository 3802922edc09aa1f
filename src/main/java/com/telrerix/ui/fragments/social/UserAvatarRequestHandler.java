package com.telrerix.ui.fragments.social;

import android.net.Uri;

import b.c.a.t;
import b.c.a.w;
import b.c.a.y;

import com.telrerix.social.SocialManager;
import com.telrerix.di.AppComponentHolder;

import java.io.ByteArrayInputStream;

/**
 * Picasso request handler that serves avatars from SocialManager's stored photo bytes, keyed by
 * user id in a "parse" URI.
 */
public class UserAvatarRequestHandler extends y {
    private SocialManager repository;

    UserAvatarRequestHandler() {
        repository = AppComponentHolder.getComponent().getSocialManager();
    }

    public static Uri buildAvatarUri(String userId) {
        return new Uri.Builder()
                .scheme("parse")
                .appendQueryParameter("user_id", userId)
                .build();
    }

    @Override
    public y.a_2 f(w data, int networkPolicy) {
        String userId = data.e.getQueryParameter("user_id");
        byte[] userPhoto = repository.getUserPhoto(userId);

        // No photo stored gives a null result, so the request fails and the caller keeps its
        // placeholder.
        if (userPhoto == null) {
            return null;
        }

        // Marked as loaded from MEMORY, since the bytes are already held locally.
        return new y.a_2(new ByteArrayInputStream(userPhoto), t.e_2.MEMORY);
    }

    @Override
    public boolean c(w data) {
        // Accepts every request, so this handler is meant only for Picasso instances that load
        // avatar URIs.
        return true;
    }
}
