/*
 * Backend result carrying a CheckinList that succeeds only with no error code and non-null
 * content.
 */
package com.telrerix.internals.backend;

import com.telrerix.social.CheckinList;

public class ContentResult extends BackendResult {

    public CheckinList content;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && content != null;
    }

    ContentResult(CheckinList content) {
        this.content = content;
    }

    // convert
    ContentResult(BackendResult original) {
        code = original.code;
        message = original.message;
    }
}
