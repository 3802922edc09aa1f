/*
 * Backend result carrying a URL that succeeds only with no error code and a non-empty url.
 */
package com.telrerix.internals.backend;

import com.telrerix.util.StringUtils;

public class UrlResult extends BackendResult {

    public String url;

    @Override
    public boolean isSuccess() {
        return code == null && !StringUtils.isNullOrEmpty(url);
    }

    public String getUrl() {
        return url;
    }

    UrlResult(String url) {
        this.url = url;
    }

    // convert
    UrlResult(BackendResult original) {
        code = original.code;
        message = original.message;
    }
}
