/*
 * Checks that the local Parse server answers its health path before tests talk to it. SERVER is
 * the base URL that the path is appended to.
 */
package com.telrerix.launcher;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** The local parse-server of stubs/parse-server, which the app reaches through assets/backend.json. */
public final class LocalBackend {
    public static final String SERVER = "http://127.0.0.1:1337/parse/";

    /** Fails fast when the server is down: the Parse SDK would otherwise retry each call. */
    public static void assertUp() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "health").openConnection();
            // Two-second connect and read limits bound the check, so a server that accepts the
            // connection but never answers also fails within seconds.
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try {
                // Any status other than 200 fails the assertion; the finally block still
                // disconnects.
                assertEquals(200, c.getResponseCode());
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            // Connection errors are turned into an AssertionError that names the start script, so
            // the test fails with that hint instead of erroring.
            throw new AssertionError("no parse-server at " + SERVER + " (run stubs/parse-server/start.sh)", e);
        }
    }
}
