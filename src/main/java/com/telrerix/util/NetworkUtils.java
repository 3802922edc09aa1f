/*
 * Parses URL query strings into an ordered map and checks whether any network reports a connected
 * state.
 */
package com.telrerix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telrerix.logging.Log2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetworkUtils {
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> queryParameters = new LinkedHashMap<>();
        // Parts without '=' are skipped, and a value keeps any later '=', so "a=b=c" maps a to
        // "b=c". A repeated key keeps its first position but takes the last value.
        String[] parameters = query.split("&");

        for (String param : parameters) {
            int separatorIndex = param.indexOf("=");

            if (separatorIndex >= 0) {
                try {
                    // URLDecoder turns '+' into a space and throws IllegalArgumentException on a
                    // malformed % escape, which is not caught here.
                    String key = URLDecoder.decode(param.substring(0, separatorIndex), "UTF-8");
                    String value = URLDecoder.decode(param.substring(separatorIndex + 1), "UTF-8");

                    queryParameters.put(key, value);
                } catch (UnsupportedEncodingException e) {
                    Log2.error(e);
                }
            }
        }

        return queryParameters;
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context, service or network list counts as offline.
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }

        NetworkInfo[] networkInfos = cm.getAllNetworkInfo();

        if (networkInfos == null) {
            return false;
        }

        // Returns true as soon as any network reports CONNECTED.
        for (NetworkInfo networkInfo : networkInfos) {
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }

        return false;
    }
}
