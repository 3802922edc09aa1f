/*
 * A Picasso request handler that serves user avatars from photo bytes held by the social manager.
 * buildAvatarUri packs a user id into a "parse" scheme URI, and load reads the same user_id
 * parameter back to fetch that user's photo.
 */
package com.telrerix.ui.fragments.social;

import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import com.telrerix.social.SocialManager;
import com.telrerix.di.AppComponentHolder;

import java.io.ByteArrayInputStream;

public class UserAvatarRequestHandler extends RequestHandler {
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
    public RequestHandler.Result load(Request data, int networkPolicy) {
        String userId = data.uri.getQueryParameter("user_id");
        byte[] userPhoto = repository.getUserPhoto(userId);

        // A user with no stored photo gives Picasso no result, so nothing is decoded for that
        // request.
        if (userPhoto == null) {
            return null;
        }

        // The bytes are wrapped in a stream and marked as loaded from memory.
        return new RequestHandler.Result(new ByteArrayInputStream(userPhoto), Picasso.LoadedFrom.MEMORY);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Returns true for any request, so this handler is not limited to URIs built by
        // buildAvatarUri.
        return true;
    }
}
