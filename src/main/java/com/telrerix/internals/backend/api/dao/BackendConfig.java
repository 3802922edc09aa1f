/*
 * Read-only holder for the Parse app id, client key and server URL plus a rebranding time string;
 * its fields are package-private and have no setters.
 */
package com.telrerix.internals.backend.api.dao;

public class BackendConfig {

    String parseAppId;
    String parseClientKey;
    String parseUrl;

    String rebrandingTime;

    public String getParseAppId() {
        return parseAppId;
    }

    public String getParseClientKey() {
        return parseClientKey;
    }

    public String getParseUrl() {
        return parseUrl;
    }

    public String getRebrandingTime() {
        return rebrandingTime;
    }
}
