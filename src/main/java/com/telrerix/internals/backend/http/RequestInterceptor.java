/*
 * Inspects only responses that are not successful. Their body is peeked as text, parsed with Gson
 * and checked for one Parse error code, and the session handling then runs on the network
 * executor.
 */
package com.telrerix.internals.backend.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.parse.ParseException;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.internals.backend.api.dao.ParseErrorResponse;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor of the Parse client: an error response whose body is a Parse error with code
 * INVALID_SESSION_TOKEN tells the account manager that the user's session is no longer valid. The
 * response itself goes back to Parse unchanged.
 */
public class RequestInterceptor implements Interceptor {
    private static final long MAX_ERROR_BODY = 64 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            ParseErrorResponse error = null;
            try {
                // peekBody copies at most MAX_ERROR_BODY (64 * 1024 = 65536) bytes without
                // consuming the body, so the Parse client can still read it.
                error = new Gson().fromJson(response.peekBody(MAX_ERROR_BODY).string(), ParseErrorResponse.class);
            } catch (JsonParseException e) {
                // not a Parse error body
            }
            // error.code is checked for null first, because comparing a null Integer with the int
            // constant would unbox it and throw. An empty body makes Gson return null, so error
            // also stays null.
            if (error != null && error.code != null && error.code == ParseException.INVALID_SESSION_TOKEN) {
                // Told off this HTTP thread: the account manager's sign-out (ParseUser.logOut) holds
                // its lock while its own request, also answered 209, runs through here.
                AppComponentHolder.getComponent().getExecutors().networkIO().execute(
                        () -> AppComponentHolder.getComponent().getAccountManager().onInvalidUserToken());
            }
        }
        return response;
    }
}
